package listeners;

/** Told of the answer to a request sent through RequestClient, with the request's key. */
public interface ResponseListener {

    void onResponse(String key, String body);

    void onFailure(String key, Exception error);
}
