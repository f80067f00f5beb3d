// Stand-in for master.flame.danmaku.danmaku.parser.IDataSource (DanmakuFlameMaster, not served
// here): what a parser reads its comments from.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();

    void release();
}
