package async;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内共享的数据项
 */
public final class AppHolderData {

    public static final List<Object> items = new ArrayList<>();

    private AppHolderData() {
    }
}
