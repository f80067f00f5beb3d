#!/usr/bin/env python3
"""Stand-in server for the app's network jobs (Python 3 standard library only).

    python3 stubs/server/server.py --port 9978 --data stubs/server/data

Answers on 127.0.0.1 what the app calls, computed from the data files: the VOD config
(config.json, depot.json: "{base}" becomes http://<Host header>), the CMS site APIs (JSON type 1,
XML type 0, T4 type 4) over catalogue.json, a play-page parse, the live playlist (m3u, txt), the
EPG (XMLTV, gzip, JSON) from live.json, the danmaku API (dandanplay style) from danmaku.json, a
generated WAV, PNG posters, a spider jar, WebDAV (/dav/, stored in a temp folder), the TMDB v3
and Douban calls over metadata.json, and for Speed the connectivity check (/generate_204), the
core's release manifest, the stand-in core (stubs/speed/mihomo.py), its subscription, override and
resources (/speed/). Add a service with one @route function (returning None passes the request on
to the next matching route).
"""
import argparse, base64, datetime, email.utils, gzip, hashlib, io, json, math, os, re, shutil, signal
import select, socket, struct, sys, tempfile, time, wave, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit
from xml.sax.saxutils import escape

ROUTES = []  # (method, compiled path pattern, handler)
DATA = None  # data folder
DAV = None   # WebDAV storage folder


def route(method, pattern):
    """Registers handler(req, *groups) for method and a full-match path pattern."""
    def add(fn):
        ROUTES.append((method, re.compile(pattern + '$'), fn))
        return fn
    return add


class Reply:
    def __init__(self, body=b'', status=200, ctype='application/json; charset=utf-8', headers=None):
        self.body = body.encode('utf-8') if isinstance(body, str) else body
        self.status, self.ctype, self.headers = status, ctype, headers or {}


def jsonReply(obj, status=200):
    return Reply(json.dumps(obj, ensure_ascii=False), status)


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


# ---- VOD config ----

def template(req, name):
    """A data file served with {base} replaced by this server's address as the client sees it
    and {port} by its port; None (next route) when there is no such file."""
    path = os.path.join(DATA, name)
    if not os.path.isfile(path):
        return None
    with open(path, encoding='utf-8') as f:
        return Reply(f.read().replace('{base}', req.base).replace('{port}', req.base.rsplit(':', 1)[-1]))


@route('GET', r'/(\w+\.json)')
def config(req, name):
    return template(req, name)


@route('GET', r'/ext/(\w+\.json)')
def siteExt(req, name):
    return template(req, 'ext/' + name)


@route('GET', r'/spider\.jar')
def spiderJar(req):
    """A jar naming its spider classes; the app's loader reads the list, Robolectric loads no dex."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        z.writestr('META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\n')
        z.writestr('spiders.txt', '\n'.join(s['api'] for s in load('config.json')['sites'] if s['type'] == 3))
    return Reply(buf.getvalue(), ctype='application/java-archive')


# ---- CMS site APIs over catalogue.json ----

def catalogue():
    return load('catalogue.json')


def mediaUrl(req, vid, ep):
    return '%s/media/%s/%d.wav' % (req.base, vid, ep)


def playFields(req, vod):
    """vod_play_from / vod_play_url: each flag '$$$'-joined, episodes '#'-joined as name$url."""
    flags, urls = [], []
    for flag in vod['flags']:
        eps = []
        for i in range(1, vod['episodes'] + 1):
            url = mediaUrl(req, vod['id'], i) if flag != 'page' else '%s/page/%s/%d' % (req.base, vod['id'], i)
            eps.append('第%d集$%s' % (i, url))
        flags.append(flag)
        urls.append('#'.join(eps))
    return '$$$'.join(flags), '$$$'.join(urls)


def vodJson(req, cat, vod, full):
    item = {'vod_id': vod['id'], 'vod_name': vod['name'], 'type_id': vod['type'],
            'type_name': cat['types'][vod['type']], 'vod_remarks': vod['remarks']}
    if full:
        item['vod_pic'] = '%s/img/%s.png' % (req.base, vod['id'])
        for k in ('year', 'area', 'actor', 'director', 'content'):
            item['vod_' + k] = vod[k]
        item['vod_play_from'], item['vod_play_url'] = playFields(req, vod)
    return item


def classes(cat):
    return [{'type_id': k, 'type_name': v} for k, v in cat['types'].items()]


def filters(cat):
    out = {}
    for tid in cat['types']:
        out[tid] = [{'key': k, 'name': n, 'value': [{'n': '全部', 'v': ''}] +
                     sorted(({'n': v, 'v': v} for v in {x[k] for x in cat['vods'] if x['type'] == tid}),
                            key=lambda e: e['v'], reverse=True)}
                    for k, n in (('year', '年份'), ('area', '地区'))]
    return out


def matches(vod, tid, chosen):
    return (not tid or vod['type'] == tid) and all(not v or str(vod.get(k)) == v for k, v in chosen.items())


def query(req, cat):
    """Selects vods from the query: ids (detail), wd (search), t/pg and filters (category)."""
    q = req.query
    if q.get('ids'):
        ids = q['ids'].split(',')
        found = [v for v in cat['vods'] if v['id'] in ids]
        return found, 1, 1, len(found)
    if 'wd' in q:
        wd = q['wd'].lower()
        found = [v for v in cat['vods'] if wd and (wd in v['name'].lower() or wd in v['actor'].lower())]
    else:
        chosen = {}
        if q.get('f'):
            chosen = json.loads(q['f'])
        if q.get('ext'):
            chosen = json.loads(base64.urlsafe_b64decode(q['ext'] + '=' * (-len(q['ext']) % 4)))
        found = [v for v in cat['vods'] if matches(v, q.get('t', ''), chosen)]
    size = cat['pagesize']
    pages = max(1, math.ceil(len(found) / size))
    pg = max(1, int(q.get('pg') or 1))
    return found[(pg - 1) * size:pg * size], pg, pages, len(found)


@route('GET|POST', r'/api/json')
def cmsJson(req):
    """Type 1 (maccms JSON). No ac (home, search): list mode without pics; ac=videolist/detail: full."""
    cat = catalogue()
    full = req.query.get('ac') in ('videolist', 'detail')
    vods, pg, pages, total = query(req, cat)
    body = {'code': 1, 'msg': '数据列表', 'page': pg, 'pagecount': pages, 'limit': cat['pagesize'],
            'total': total, 'list': [vodJson(req, cat, v, full) for v in vods]}
    if not req.query:
        body['class'] = classes(cat)
        body['filters'] = filters(cat)
    return jsonReply(body)


@route('GET', r'/api/xml')
def cmsXml(req):
    """Type 0 (maccms XML): rss/list/video, with rss/class on the home call."""
    cat = catalogue()
    vods, pg, pages, total = query(req, cat)
    out = ['<?xml version="1.0" encoding="utf-8"?><rss version="5.1">',
           '<list page="%d" pagecount="%d" pagesize="%d" recordcount="%d">' % (pg, pages, cat['pagesize'], total)]
    for v in vods:
        j = vodJson(req, cat, v, True)
        dl = ''.join('<dd flag="%s"><![CDATA[%s]]></dd>' % (escape(f), u)
                     for f, u in zip(j['vod_play_from'].split('$$$'), j['vod_play_url'].split('$$$')))
        out.append('<video><last>%s</last><id>%s</id><tid>%s</tid><name><![CDATA[%s]]></name><type>%s</type>'
                   '<pic>%s</pic><lang></lang><area>%s</area><year>%s</year><state></state><note><![CDATA[%s]]></note>'
                   '<actor><![CDATA[%s]]></actor><director><![CDATA[%s]]></director><dl>%s</dl><des><![CDATA[%s]]></des></video>'
                   % (datetime.date.today(), v['id'], v['type'], v['name'], j['type_name'], j['vod_pic'], escape(v['area']),
                      v['year'], v['remarks'], v['actor'], v['director'], dl, v['content']))
    out.append('</list>')
    if not req.query:
        out.append('<class>%s</class>' % ''.join('<ty id="%s">%s</ty>' % (k, escape(n)) for k, n in cat['types'].items()))
    out.append('</rss>')
    return Reply(''.join(out), ctype='text/xml; charset=utf-8')


@route('GET|POST', r'/api/t4')
def cmsT4(req):
    """Type 4: filter=true home, ac=detail&t&pg&ext (base64 filters), ids, wd, play&flag."""
    cat, q = catalogue(), req.query
    if 'play' in q:
        m = re.search(r'/(?:media|page)/([^/]+)/(\d+)', q['play'])
        if not m or not any(v['id'] == m.group(1) for v in cat['vods']):
            return jsonReply({'parse': 0, 'url': '', 'msg': 'no such episode'})
        body = {'parse': 0, 'url': mediaUrl(req, m.group(1), int(m.group(2))), 'flag': q.get('flag', '')}
        danmaku = danmakuUrl(req, m.group(1), int(m.group(2)))
        if danmaku:
            body['danmaku'] = danmaku
        return jsonReply(body)
    vods, pg, pages, total = query(req, cat)
    body = {'page': pg, 'pagecount': pages, 'total': total, 'list': [vodJson(req, cat, v, True) for v in vods]}
    if q.get('filter') == 'true' and not q.get('t'):
        body.update({'class': classes(cat), 'filters': filters(cat)})
    return jsonReply(body)


@route('GET', r'/parse')
def parse(req):
    """JSON parse: a play page /page/<vod>/<ep> resolves to its media URL."""
    m = re.search(r'/page/([^/]+)/(\d+)', req.query.get('url', ''))
    if not m or not any(v['id'] == m.group(1) for v in catalogue()['vods']):
        return jsonReply({'code': 404, 'msg': 'not a play page'}, 404)
    return jsonReply({'code': 200, 'url': mediaUrl(req, m.group(1), int(m.group(2))), 'header': {'User-Agent': 'okhttp'}})


@route('GET', r'/page/([^/]+)/(\d+)')
def page(req, vid, ep):
    return Reply('<html><body><video src="%s"></video></body></html>' % mediaUrl(req, vid, int(ep)), ctype='text/html')


# ---- media ----

def makeWav(seconds=1.0, rate=8000, freq=440):
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(128 + int(60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(int(rate * seconds))))
    return buf.getvalue()


def makePng(color, w=4, h=6):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    raw = b''.join(b'\0' + bytes(color) * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


WAV = makeWav()  # generated at start


@route('GET|HEAD', r'/media/.+\.wav')
def media(req):
    return Reply(WAV, ctype='audio/wav')


@route('GET', r'/img/([\w-]+)\.png')
def image(req, name):
    return Reply(makePng(hashlib.md5(name.encode()).digest()[:3]), ctype='image/png')


# ---- live: playlist and EPG from live.json ----

def channels():
    return [(g['group'], c) for g in load('live.json')['groups'] for c in g['channels']]


@route('GET', r'/live\.m3u')
def liveM3u(req):
    out = ['#EXTM3U x-tvg-url="%s/epg.xml.gz" catchup="append" catchup-source="?playseek=${(b)yyyyMMddHHmmss}-${(e)yyyyMMddHHmmss}"'
           % req.base]
    for group, c in channels():
        out.append('#EXTINF:-1 tvg-id="%s" tvg-name="%s" tvg-logo="%s/img/%s.png" group-title="%s",%s'
                   % (c['id'], c['name'], req.base, c['id'], group, c['name']))
        out.append('%s/media/live/%s.wav' % (req.base, c['id']))
    return Reply('\n'.join(out) + '\n', ctype='audio/x-mpegurl; charset=utf-8')


@route('GET', r'/live\.txt')
def liveTxt(req):
    out, last = [], None
    for group, c in channels():
        if group != last:
            out.append('%s,#genre#' % group)
            last = group
        out.append('%s,%s/media/live/%s.wav' % (c['name'], req.base, c['id']))
    return Reply('\n'.join(out) + '\n', ctype='text/plain; charset=utf-8')


def programmes(name, day):
    """(start, stop, title) of a channel on a day, from its daily schedule (HH:MM title)."""
    sched = next((c['schedule'] for _, c in channels() if name in (c['id'], c['name'])), None)
    if sched is None:
        return None
    tz = datetime.datetime.now().astimezone().tzinfo
    times = [(datetime.datetime.combine(day, datetime.time(*map(int, s.split(' ')[0].split(':'))), tz), s.split(' ', 1)[1])
             for s in sched]
    times.append((datetime.datetime.combine(day + datetime.timedelta(days=1), datetime.time(0), tz), None))
    return [(times[i][0], times[i + 1][0], times[i][1]) for i in range(len(times) - 1)]


def xmltv():
    today = datetime.date.today()
    out = ['<?xml version="1.0" encoding="UTF-8"?><tv generator-info-name="stand-in">']
    for _, c in channels():
        out.append('<channel id="%s"><display-name lang="zh">%s</display-name></channel>' % (c['id'], escape(c['name'])))
    for _, c in channels():
        for d in (-1, 0, 1):
            for start, stop, title in programmes(c['id'], today + datetime.timedelta(days=d)):
                out.append('<programme start="%s" stop="%s" channel="%s"><title lang="zh">%s</title></programme>'
                           % (start.strftime('%Y%m%d%H%M%S %z'), stop.strftime('%Y%m%d%H%M%S %z'), c['id'], escape(title)))
    out.append('</tv>')
    return '\n'.join(out).encode('utf-8')


@route('GET', r'/epg\.xml')
def epgXml(req):
    return Reply(xmltv(), ctype='text/xml; charset=utf-8')


@route('GET', r'/epg\.xml\.gz')
def epgGz(req):
    return Reply(gzip.compress(xmltv()), ctype='application/gzip')


@route('GET', r'/epg\.json')
def epgJson(req):
    """Per-channel EPG: ?ch=<name or id>&date=yyyy-MM-dd."""
    date = req.query.get('date') or str(datetime.date.today())
    progs = programmes(req.query.get('ch', ''), datetime.date.fromisoformat(date))
    if progs is None:
        return jsonReply({'code': 404, 'msg': 'no such channel'}, 404)
    return jsonReply({'channel_name': req.query['ch'], 'date': date, 'epg_data': [
        {'title': t, 'start': s.strftime('%H:%M'), 'end': e.strftime('%H:%M')} for s, e, t in progs]})


# ---- danmaku API (dandanplay style) over danmaku.json ----

def animes():
    return load('danmaku.json')['animes']


def danmakuUrl(req, vid, ep):
    """The episode's comments (Bilibili XML) when a show of danmaku.json names the vod ("vod"), else ''."""
    eps = next((a['episodes'] for a in animes() if a.get('vod') == vid), [])
    return '%s/api/v2/comment/%d?format=xml' % (req.base, eps[ep - 1]['episodeId']) if 0 < ep <= len(eps) else ''


@route('GET', r'/api/v2/search/anime')
def danmakuSearch(req):
    """Shows whose title holds the keyword (case and spaces ignored)."""
    kw = re.sub(r'\s+', '', req.query.get('keyword', '')).lower()
    found = [{'animeId': a['animeId'], 'animeTitle': a['animeTitle'], 'type': a['type'], 'episodeCount': len(a['episodes'])}
             for a in animes() if kw and kw in re.sub(r'\s+', '', a['animeTitle']).lower()]
    return jsonReply({'errorCode': 0, 'success': True, 'hasMore': False, 'animes': found})


@route('GET', r'/api/v2/bangumi/(\d+)')
def danmakuBangumi(req, aid):
    a = next((a for a in animes() if a['animeId'] == int(aid)), None)
    if a is None:
        return jsonReply({'errorCode': 404, 'success': False, 'errorMessage': 'no such anime', 'bangumi': None}, 404)
    eps = [{'episodeId': e['episodeId'], 'episodeTitle': e['episodeTitle'], 'episodeNumber': str(i + 1), 'airDate': e['airDate']}
           for i, e in enumerate(a['episodes'])]
    return jsonReply({'errorCode': 0, 'success': True, 'bangumi': {'animeId': a['animeId'], 'animeTitle': a['animeTitle'], 'episodes': eps}})


@route('GET', r'/api/v2/comment/(\d+)')
def danmakuComments(req, eid):
    """An episode's comments [seconds, mode, color, text]: JSON, or Bilibili XML with format=xml."""
    ep = next((e for a in animes() for e in a['episodes'] if e['episodeId'] == int(eid)), None)
    if ep is None:
        return jsonReply({'errorCode': 404, 'success': False, 'errorMessage': 'no such episode'}, 404)
    if req.query.get('format') == 'xml':  # p: seconds, mode, size, color, sent, pool, user, id
        body = ''.join('<d p="%.2f,%d,25,%d,0,0,0,%d">%s</d>' % (t, mode, color, i, escape(text))
                       for i, (t, mode, color, text) in enumerate(ep['comments']))
        return Reply('<?xml version="1.0" encoding="UTF-8"?><i><chatid>%s</chatid>%s</i>' % (eid, body),
                     ctype='text/xml; charset=utf-8')
    items = [{'cid': i, 'p': '%.2f,%d,%d,0' % (t, mode, color), 'm': text} for i, (t, mode, color, text) in enumerate(ep['comments'])]
    return jsonReply({'count': len(items), 'comments': items})


# ---- WebDAV under /dav/ ----

def davPath(rest):
    path = os.path.normpath(os.path.join(DAV, unquote(rest).lstrip('/')))
    if not (path + os.sep).startswith(DAV + os.sep) and path != DAV:
        raise PermissionError(rest)
    return path


@route('PUT', r'/dav(/.*)')
def davPut(req, rest):
    path = davPath(rest)
    if not os.path.isdir(os.path.dirname(path)):
        return Reply('', 409, 'text/plain')
    existed = os.path.exists(path)
    with open(path, 'wb') as f:
        f.write(req.body)
    return Reply('', 204 if existed else 201, 'text/plain')


@route('GET|HEAD', r'/dav(/.*)')
def davGet(req, rest):
    path = davPath(rest)
    if not os.path.isfile(path):
        return Reply('', 404, 'text/plain')
    with open(path, 'rb') as f:
        return Reply(f.read(), ctype='application/octet-stream')


@route('DELETE', r'/dav(/.*)')
def davDelete(req, rest):
    path = davPath(rest)
    if not os.path.exists(path):
        return Reply('', 404, 'text/plain')
    shutil.rmtree(path) if os.path.isdir(path) else os.remove(path)
    return Reply('', 204, 'text/plain')


@route('MKCOL', r'/dav(/.*)')
def davMkcol(req, rest):
    path = davPath(rest)
    if os.path.exists(path):
        return Reply('', 405, 'text/plain')
    if not os.path.isdir(os.path.dirname(path.rstrip(os.sep))):
        return Reply('', 409, 'text/plain')
    os.mkdir(path)
    return Reply('', 201, 'text/plain')


@route('PROPFIND', r'/dav(/.*)')
def davPropfind(req, rest):
    path = davPath(rest)
    if not os.path.exists(path):
        return Reply('', 404, 'text/plain')
    entries = [path]
    if os.path.isdir(path) and req.headers.get('Depth', '1') != '0':
        entries += [os.path.join(path, n) for n in sorted(os.listdir(path))]
    out = ['<?xml version="1.0" encoding="utf-8"?><D:multistatus xmlns:D="DAV:">']
    for p in entries:
        rel = os.path.relpath(p, DAV).replace(os.sep, '/')
        href = '/dav/' + ('' if rel == '.' else quote(rel)) + ('/' if os.path.isdir(p) and rel != '.' else '')
        st = os.stat(p)
        kind = '<D:resourcetype><D:collection/></D:resourcetype>' if os.path.isdir(p) else \
            '<D:resourcetype/><D:getcontentlength>%d</D:getcontentlength>' % st.st_size
        out.append('<D:response><D:href>%s</D:href><D:propstat><D:prop><D:displayname>%s</D:displayname>%s'
                   '<D:getlastmodified>%s</D:getlastmodified></D:prop><D:status>HTTP/1.1 200 OK</D:status>'
                   '</D:propstat></D:response>' % (href, escape(os.path.basename(p)), kind,
                                                   email.utils.formatdate(st.st_mtime, usegmt=True)))
    out.append('</D:multistatus>')
    return Reply(''.join(out), 207, 'application/xml; charset=utf-8')


# ---- Speed: connectivity check, release manifest, stand-in core, subscription, resources ----
# The manifest lists the core for every ABI (the same stand-in launcher), the four geo resources
# and the subscription, each with its SHA-256, as the app verifies them.

SPEED_VERSION = 'v1.19.0'
SPEED_ABIS = ('arm64-v8a', 'armeabi-v7a', 'x86_64', 'x86')
SPEED_RESOURCES = {'geoip': 'geoip.metadb', 'geosite': 'GeoSite.dat', 'geoip_dat': 'GeoIP.dat', 'asn': 'ASN.mmdb'}


@route('GET|HEAD', r'/generate_204')
def generate204(req):
    """The connectivity check; also answers when this server is used as an HTTP proxy."""
    return Reply(b'', 204, 'text/plain')


@route('GET|HEAD', r'/speed/slow_204')
def slow204(req):
    """The same after 400 ms, a slower line for the latency sort."""
    time.sleep(0.4)
    return Reply(b'', 204, 'text/plain')


def speedCore():
    """The stand-in core: starts with the ELF magic, which the app checks; the JVM hands a file it
    cannot exec to /bin/sh, which skips that word and runs stubs/speed/mihomo.py."""
    script = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'speed', 'mihomo.py')
    return b'\x7fELF 2>/dev/null; exec python3 "' + os.path.normpath(script).encode() + b'" "$@"\n'


def speedSubscription(req):
    host, _, port = req.headers.get('Host', '').rpartition(':')
    with open(os.path.join(DATA, 'speed', 'subscription.yaml'), encoding='utf-8') as f:
        return f.read().replace('{host}', host or '127.0.0.1').replace('{port}', port or '80').encode('utf-8')


def speedResource(name):
    return ('stand-in %s for the mihomo stand-in core\n' % name).encode()


@route('GET', r'/speed/manifest\.json')
def speedManifest(req):
    sha = lambda b: hashlib.sha256(b).hexdigest()
    out = {'version': SPEED_VERSION, 'published_at': '2025-01-01T00:00:00Z',
           'subscription': {'url': req.base + '/speed/subscription.yaml', 'sha256': sha(speedSubscription(req))}}
    core = speedCore()
    for abi in SPEED_ABIS:
        out['speed-' + abi] = {'url': req.base + '/speed/core', 'sha256': sha(core), 'file': 'mihomo-' + abi}
    for key, name in SPEED_RESOURCES.items():
        out[key] = {'url': req.base + '/speed/res/' + name, 'sha256': sha(speedResource(name)), 'file': name}
    return jsonReply(out)


@route('GET', r'/speed/core')
def speedCoreFile(req):
    return Reply(speedCore(), ctype='application/octet-stream')


@route('GET', r'/MetaCubeX/mihomo/releases/download/([\w.-]+)/mihomo-android-(?:arm64-v8|armv7|amd64|386)-([\w.-]+)\.gz')
def speedRelease(req, tag, version):
    """The release host's core asset (the speed config's hosts rule sends that host here): the
    stand-in core, gzipped as released, for the version the manifest names."""
    if tag != SPEED_VERSION or version != tag:
        return None
    return Reply(gzip.compress(speedCore()), ctype='application/octet-stream')


@route('GET', r'/speed/subscription\.yaml')
def speedSubscriptionFile(req):
    return Reply(speedSubscription(req), ctype='text/yaml; charset=utf-8')


@route('GET', r'/speed/override\.yaml')
def speedOverride(req):
    with open(os.path.join(DATA, 'speed', 'override.yaml'), encoding='utf-8') as f:
        return Reply(f.read(), ctype='text/yaml; charset=utf-8')


@route('GET', r'/speed/res/([\w.-]+)')
def speedResourceFile(req, name):
    if name not in SPEED_RESOURCES.values():
        return None
    return Reply(speedResource(name), ctype='application/octet-stream')
# ---- TMDB v3 and Douban (frodo) over metadata.json ----
# The app keeps their real addresses (api.themoviedb.org/3, image.tmdb.org, frodo.douban.com/api/v2,
# imgN.doubanio.com); its hosts rules send them here, so the routes are the APIs' own paths.

def tmdb():
    return load('metadata.json')['tmdb']


def found(keyword, *names):
    kw = (keyword or '').strip().lower()
    return bool(kw) and any(kw in (n or '').lower() for n in names)


def airDate(start, days):
    return str(datetime.date.fromisoformat(start) + datetime.timedelta(days=days))


def tmdbShow(show, full):
    """A search result, or with full the details (seasons, credits, runtime)."""
    tv = show['type'] == 'tv'
    item = {'id': show['id'], 'media_type': show['type'], 'overview': show['overview'],
            'poster_path': '/poster_%d.jpg' % show['id'], 'backdrop_path': '/backdrop_%d.jpg' % show['id'],
            'vote_average': show['vote'], 'vote_count': show['votes'], 'popularity': show['votes'] / 10.0,
            'origin_country': [show['country']]}
    item.update({'name': show['name'], 'original_name': show['original'], 'first_air_date': show['date']} if tv else
                {'title': show['name'], 'original_title': show['original'], 'release_date': show['date']})
    if full:
        people = {p['id']: p for p in tmdb()['people']}
        item['genres'] = [{'id': i + 1, 'name': g} for i, g in enumerate(show['genres'])]
        item['credits'] = {'cast': [{'id': pid, 'name': people[pid]['name'], 'character': role,
                                     'profile_path': '/profile_%d.jpg' % pid} for pid, role in show['cast']]}
        if tv:
            item['number_of_seasons'] = len(show['seasons'])
            item['number_of_episodes'] = sum(s['episodes'] for s in show['seasons'])
            item['seasons'] = [{'id': show['id'] * 100 + s['number'], 'name': '第 %d 季' % s['number'],
                                'season_number': s['number'], 'episode_count': s['episodes'], 'air_date': s['date'],
                                'poster_path': '/poster_%d.jpg' % show['id']} for s in show['seasons']]
        else:
            item['runtime'] = show['runtime']
    return item


def tmdbPerson(person, full):
    credits = [(s, role) for s in tmdb()['shows'] for pid, role in s['cast'] if pid == person['id']]
    item = {'id': person['id'], 'media_type': 'person', 'name': person['name'], 'popularity': 5.0,
            'profile_path': '/profile_%d.jpg' % person['id'], 'known_for_department': person['department']}
    if not full:
        item['known_for'] = [tmdbShow(s, False) for s, _ in credits[:3]]
        return item
    cast = []
    for show, role in credits:
        c = tmdbShow(show, False)
        c['character'] = role
        cast.append(c)
    item.update({'biography': person['biography'], 'birthday': person['birthday'], 'place_of_birth': person['place'],
                 'also_known_as': [], 'combined_credits': {'cast': cast, 'crew': []}})
    return item


@route('GET', r'/3/search/(multi|tv|movie)')
def tmdbSearch(req, kind):
    """Shows (and people for multi) whose name or original name contains the query."""
    q, data = req.query.get('query', ''), tmdb()
    results = [tmdbShow(s, False) for s in data['shows'] if kind in ('multi', s['type']) and found(q, s['name'], s['original'])]
    if kind == 'multi':
        results += [tmdbPerson(p, False) for p in data['people'] if found(q, p['name'])]
    if kind != 'multi':
        for r in results:
            del r['media_type']
    return jsonReply({'page': 1, 'results': results, 'total_pages': 1, 'total_results': len(results)})


def tmdbNotFound():
    return jsonReply({'success': False, 'status_code': 34, 'status_message': 'The resource you requested could not be found.'}, 404)


@route('GET', r'/3/(tv|movie)/(\d+)')
def tmdbDetail(req, kind, sid):
    show = next((s for s in tmdb()['shows'] if s['id'] == int(sid) and s['type'] == kind), None)
    return jsonReply(tmdbShow(show, True)) if show else tmdbNotFound()


@route('GET', r'/3/tv/(\d+)/season/(\d+)')
def tmdbSeason(req, sid, number):
    """Episodes numbered 1..n, a week apart from the season's first air date."""
    show = next((s for s in tmdb()['shows'] if s['id'] == int(sid) and s['type'] == 'tv'), None)
    season = next((x for x in (show or {}).get('seasons', []) if x['number'] == int(number)), None)
    if not season:
        return tmdbNotFound()
    n = season['number']
    episodes = [{'id': show['id'] * 10000 + n * 100 + e, 'name': '第%d集' % e, 'episode_number': e, 'season_number': n,
                 'air_date': airDate(season['date'], 7 * (e - 1)), 'runtime': 45, 'vote_average': show['vote'],
                 'overview': '%s 第%d季第%d集。' % (show['name'], n, e), 'still_path': '/still_%d_%d_%d.jpg' % (show['id'], n, e)}
                for e in range(1, season['episodes'] + 1)]
    return jsonReply({'id': show['id'] * 100 + n, 'name': '第 %d 季' % n, 'season_number': n, 'air_date': season['date'],
                      'episodes': episodes})


@route('GET', r'/3/person/(\d+)')
def tmdbPersonDetail(req, pid):
    person = next((p for p in tmdb()['people'] if p['id'] == int(pid)), None)
    return jsonReply(tmdbPerson(person, True)) if person else tmdbNotFound()


@route('GET', r'/t/p/\w+/([\w-]+)\.\w+')
def tmdbImage(req, name):
    return image(req, name)


def douban():
    return load('metadata.json')['douban']


def doubanPic(name):
    return 'https://img1.doubanio.com/view/photo/s_ratio_poster/public/%s.jpg' % name


def doubanCard(subject):
    return {'id': subject['id'], 'title': subject['title'], 'year': subject['year'], 'type': subject['type'],
            'card_subtitle': '%s / %s / %s' % (subject['year'], ' '.join(subject['countries']), ' '.join(subject['genres'])),
            'cover_url': doubanPic('p' + subject['id']), 'pic': {'normal': doubanPic('p' + subject['id'])},
            'rating': {'value': subject['rating']}}


@route('GET', r'/api/v2/search/weixin')
def doubanSearch(req):
    q = req.query
    items = [{'target_type': s['type'], 'target': doubanCard(s)} for s in douban()['subjects'] if found(q.get('q'), s['title'])]
    start, count = int(q.get('start') or 0), int(q.get('count') or 20)
    return jsonReply({'count': count, 'start': start, 'total': len(items), 'items': items[start:start + count]})


def doubanSubject(kind, sid):
    return next((s for s in douban()['subjects'] if s['id'] == sid and s['type'] == kind), None)


def doubanNotFound():
    return jsonReply({'msg': 'not_found', 'code': 1001}, 404)


@route('GET', r'/api/v2/(tv|movie)/(\d+)')
def doubanDetail(req, kind, sid):
    s = doubanSubject(kind, sid)
    if not s:
        return doubanNotFound()
    names = {c['id']: c['title'] for c in douban()['celebrities']}
    body = doubanCard(s)
    body.update({'original_title': s['original'], 'subtype': s['type'], 'is_tv': s['type'] == 'tv',
                 'episodes_count': s['episodes'], 'aka': s['aka'], 'countries': s['countries'], 'genres': s['genres'],
                 'intro': s['intro'], 'trailers': [{'cover_url': doubanPic('t' + s['id'])}],
                 'directors': [{'id': str(c), 'name': names[c]} for c in s['directors']],
                 'actors': [{'id': str(c), 'name': names[c]} for c in s['actors']]})
    return jsonReply(body)


@route('GET', r'/api/v2/(tv|movie)/(\d+)/credits')
def doubanCredits(req, kind, sid):
    s = doubanSubject(kind, sid)
    if not s:
        return doubanNotFound()
    celebs = {c['id']: c for c in douban()['celebrities']}
    items = [{'id': str(c), 'name': celebs[c]['title'], 'title': celebs[c]['title'], 'latin_name': celebs[c]['latin'],
              'character': role,
              'avatar': {'normal': doubanPic('c%d' % c)}}
             for role, ids in (('导演', s['directors']), ('演员', s['actors'])) for c in ids]
    return jsonReply({'total': len(items), 'items': items})


@route('GET', r'/api/v2/celebrity/(\d+)')
def doubanCelebrity(req, cid):
    c = next((c for c in douban()['celebrities'] if c['id'] == int(cid)), None)
    if not c:
        return doubanNotFound()
    return jsonReply({'id': cid, 'title': c['title'], 'latin_title': c['latin'], 'extra': {'short_info': c['info']},
                      'cover': {'normal': {'url': doubanPic('c' + cid)}}})


@route('GET', r'/api/v2/celebrity/(\d+)/works')
def doubanWorks(req, cid):
    works = []
    for s in douban()['subjects']:
        roles = [r for r, ids in (('导演', s['directors']), ('演员', s['actors'])) if int(cid) in ids]
        if roles:
            card = doubanCard(s)
            card['subtype'] = s['type']
            works.append({'roles': roles, 'work': card})
    start, count = int(req.query.get('start') or 0), int(req.query.get('count') or 20)
    return jsonReply({'total': len(works), 'works': works[start:start + count]})


@route('GET|HEAD', r'/view/.*/([\w-]+)\.\w+')
def doubanImage(req, name):
    return image(req, name)


# ---- HTTP plumbing ----

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_one(self):
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        self.body = self.rfile.read(length) if length else b''
        self.query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.command == 'POST' and 'form-urlencoded' in (self.headers.get('Content-Type') or ''):
            self.query.update({k: v[-1] for k, v in parse_qs(self.body.decode(), keep_blank_values=True).items()})
        self.base = 'http://' + (self.headers.get('Host') or '%s:%d' % self.server.server_address[:2])
        reply = None
        for method, pattern, fn in ROUTES:
            m = pattern.match(url.path)
            if m and self.command in method.split('|'):
                try:
                    reply = fn(self, *m.groups())
                except Exception as e:  # a bad request is the client's error, not the server's end
                    reply = Reply('%s: %s' % (type(e).__name__, e), 400, 'text/plain')
                if reply is not None:
                    break
        if reply is None:
            reply = Reply('not found', 404, 'text/plain')
        self.send_response(reply.status)
        self.send_header('Content-Type', reply.ctype)
        self.send_header('Content-Length', str(len(reply.body)))
        for k, v in reply.headers.items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(reply.body)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = do_MKCOL = do_PROPFIND = handle_one

    def do_CONNECT(self):
        """As the Speed subscription's HTTP node: a tunnel to the host:port asked for."""
        host, _, port = self.path.rpartition(':')
        try:
            up = socket.create_connection((host.strip('[]'), int(port)), timeout=10)
        except (OSError, ValueError):
            return self.send_error(502)
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.close_connection = True
        with up:
            while True:
                ready = select.select([self.connection, up], [], [], 60)[0]
                data = ready[0].recv(65536) if ready else b''
                if not data:
                    break
                (up if ready[0] is self.connection else self.connection).sendall(data)

    def log_message(self, fmt, *args):
        if not self.server.quiet:
            sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % args))


def main():
    global DATA, DAV
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument('--port', type=int, default=9978, help='0 picks a free port')
    ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data'))
    ap.add_argument('--quiet', action='store_true')
    a = ap.parse_args()
    DATA = os.path.abspath(a.data)
    DAV = tempfile.mkdtemp(prefix='stand-in-dav-')
    server = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    server.quiet, server.daemon_threads = a.quiet, True
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))  # a stop cleans up too
    print('listening on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        shutil.rmtree(DAV, ignore_errors=True)


if __name__ == '__main__':
    main()
