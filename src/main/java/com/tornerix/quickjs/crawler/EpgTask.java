/*
 * A Callable that, depending on kind, runs a Spider home task, re-resolves a channel's play URL on
 * PlayerConfig's pool, loads a live source's EPG, or returns SiteViewModel's home. For EPG, only
 * URLs ending in .xml or .gz are handled. The local copy is downloaded at most once per calendar
 * day, and never for URLs starting with "file". A .gz copy is unpacked into a sibling .xml, and
 * the resulting file is merged with EpgXmlMerger. Download errors are swallowed, so merging goes
 * ahead with whatever file is on disk.
 */
package com.tornerix.quickjs.crawler;

import android.net.Uri;

import app.network.HttpClientManager;
import app.playback2.PlayerConfig;
import exception.SiteException;

import com.github.tvbox.osc.api.EpgXmlMerger;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Live;

import app.live.SiteViewModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Response;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 单参数的 {@link Callable}，由 {@link #kind} 决定执行内容：
 * <ul>
 *   <li>0 —— {@link Spider} 首页调用；
 *   <li>1 —— 重新解析频道播放地址；
 *   <li>2 —— 下载 / 解压直播源的 EPG 文件并合并，返回是否处理；
 *   <li>其他 —— {@link SiteViewModel} 首页。
 * </ul>
 * {@code call()} 声明各分支可能抛出的异常的并集。
 */
public final class EpgTask implements Callable {

  public final int kind;
  public final Object target;

  public EpgTask(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object call() throws Exception {
    switch (kind) {
      case 0:
        return Spider.homeTask((Spider) target);
      case 1: {
        Channel channel = (Channel) target;
        // Clears any earlier message before resolving, so an old error is not shown alongside the
        // new URL.
        channel.setMsg(null);
        // The pool is started before fetchUrl is called on it.
        PlayerConfig.threadPool.ensureStarted();
        channel.setUrl(PlayerConfig.threadPool.fetchUrl(channel));
        return channel;
      }
      case 2: {
        Live live = (Live) target;
        boolean loaded = false;
        // Any other EPG extension returns false without reading anything.
        if (live.getEpg().endsWith(".xml") || live.getEpg().endsWith(".gz")) {
          // The local file is named after the URL's last path segment, e.g. ".../guide.xml.gz"
          // gives "guide.xml.gz".
          File file = com.bumptech.glide.c.u(Uri.parse(live.getEpg()).getLastPathSegment());
          // 本地文件当天已更新过则不再下载
          boolean fresh = false;
          if (file.exists()) {
            Calendar modified = Calendar.getInstance();
            modified.setTimeInMillis(file.lastModified());
            Calendar now = Calendar.getInstance();
            // Compares the calendar date in the default time zone. A file saved at 23:59 yesterday
            // counts as stale at 00:01 today.
            fresh = modified.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && modified.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
          }
          if (!fresh) {
            String epg = live.getEpg();
            // No download is attempted for "file" URLs.
            if (!epg.startsWith("file")) {
              try {
                com.bumptech.glide.c.m(file);
                // Any failure in the download is caught and ignored, and the code continues to the
                // merge.
                Response response = HttpClientManager.getCall(epg).execute();
                InputStream body = response.body().byteStream();
                Double.parseDouble(response.header("Content-Length", "1"));
                try (FileOutputStream out = new FileOutputStream(file);
                     BufferedInputStream in = new BufferedInputStream(body)) {
                  byte[] buffer = new byte[4096];
                  int read;
                  while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                  }
                }
              } catch (Exception e) {
              }
            }
          }
          // The check uses the local file name, which matches the URL's last segment.
          if (file.getName().endsWith(".gz")) {
            // Example: "guide.xml.gz" becomes "guide.xml".
            File xml = com.bumptech.glide.c.u(file.getName().replace(".gz", ""));
            // An existing .xml is reused. It is only written when absent or older than the archive.
            if (!xml.exists() || xml.lastModified() < file.lastModified()) {
              byte[] buffer = new byte[1024];
              try (GZIPInputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(file)));
                   BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(xml))) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                  out.write(buffer, 0, read);
                }
              } catch (Exception e) {
                e.printStackTrace();
                // The partial .xml is deleted, so the !exists check makes the next call try to
                // unpack again.
                xml.delete();
              }
            }
            EpgXmlMerger.mergeEpgFromXml(live, xml);
          } else {
            EpgXmlMerger.mergeEpgFromXml(live, file);
          }
          // True whenever the extension matched, even if the download or unpacking failed.
          loaded = true;
        }
        return loaded;
      }
      default:
        // Any kind other than 0–2 falls here and ignores target.
        return SiteViewModel.getHome();
    }
  }
}
