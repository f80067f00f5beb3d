#!/usr/bin/env python3
"""Stand-in for the mihomo (Clash.Meta) proxy core that Speed downloads and runs.

    mihomo.py -d <dir> -f <config.yaml>

The real core is a native binary that cannot be had here. This plain stand-in reads the runtime
config the app writes and does what the app calls: the external controller (/version, /proxies,
select, /proxies/<name>/delay, /group/<g>/delay, /rules, /connections; Bearer secret), and the
local proxy ports (http "port", socks "socks-port", both on "mixed-port" and the mixed
"listeners"). A request goes DIRECT or through a node of the first matching rule; an http node is
used as an upstream HTTP proxy. Python 3 standard library only; it ends on SIGTERM, and when the
process that started it (the app) is gone.
"""
import ipaddress, json, os, re, select, socket, socketserver, struct, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

CONF = {}
SELECTED = {}   # group name -> selected node
CONNS = {}      # id -> connection entry
LOCK = threading.Lock()
TOTAL = {'up': 0, 'down': 0}


# ---- a small YAML reader: block mappings and lists, flow lists and maps, quoted scalars ----

def scalar(text):
    t = text.strip()
    if t[:1] in '"\'' and t[-1:] == t[:1] and len(t) > 1:
        return t[1:-1].replace('\\"', '"').replace('\\\\', '\\') if t[0] == '"' else t[1:-1]
    if t.startswith('[') and t.endswith(']'):
        return [scalar(p) for p in split_flow(t[1:-1])]
    if t.startswith('{') and t.endswith('}'):
        return dict((scalar(k), scalar(v)) for k, v in (p.split(':', 1) for p in split_flow(t[1:-1])))
    if re.fullmatch(r'-?\d+', t):
        return int(t)
    return {'true': True, 'false': False, 'null': None, '~': None, '': None}.get(t.lower(), t)


def split_flow(text):
    parts, depth, cur, quote = [], 0, '', ''
    for ch in text:
        if quote:
            quote = '' if ch == quote else quote
        elif ch in '"\'':
            quote = ch
        elif ch in '[{':
            depth += 1
        elif ch in ']}':
            depth -= 1
        elif ch == ',' and depth == 0:
            parts.append(cur); cur = ''; continue
        cur += ch
    return [p for p in parts + [cur] if p.strip()]


def strip_comment(line):
    quote = ''
    for i, ch in enumerate(line):
        if quote:
            quote = '' if ch == quote else quote
        elif ch in '"\'':
            quote = ch
        elif ch == '#' and (i == 0 or line[i - 1] in ' \t'):
            return line[:i].rstrip()
    return line.rstrip()


def parse_yaml(text):
    lines = [(len(l) - len(l.lstrip(' ')), l.strip()) for l in map(strip_comment, text.splitlines()) if l.strip()]
    value, _ = block(lines, 0, lines[0][0] if lines else 0)
    return value


def block(lines, i, indent):
    if i < len(lines) and lines[i][1].startswith('- '):
        out = []
        while i < len(lines) and lines[i][0] == indent and lines[i][1].startswith('-'):
            rest = lines[i][1][1:].strip()
            if re.match(r'[^\[{"\']+?:(\s|$)', rest):   # "- key: value" starts a mapping
                lines[i] = (indent + 2, rest)
                item, i = block(lines, i, indent + 2)
            elif rest:
                item, i = scalar(rest), i + 1
            else:
                item, i = block(lines, i + 1, lines[i + 1][0]) if i + 1 < len(lines) else (None, i + 1)
            out.append(item)
        return out, i
    out = {}
    while i < len(lines) and lines[i][0] == indent:
        key, _, rest = lines[i][1].partition(':')
        key, rest, i = scalar(key), rest.strip(), i + 1
        if rest:
            out[key] = scalar(rest)
        elif i < len(lines) and (lines[i][0] > indent or (lines[i][0] == indent and lines[i][1].startswith('- '))):
            out[key], i = block(lines, i, lines[i][0])
        else:
            out[key] = None
    return out, i


# ---- nodes, groups and rules ----

def nodes():
    return {p['name']: p for p in CONF.get('proxies') or [] if isinstance(p, dict) and 'name' in p}


def groups():
    return {g['name']: g for g in CONF.get('proxy-groups') or [] if isinstance(g, dict) and 'name' in g}


def resolve(name, depth=0):
    """The node a proxy or group name ends in: 'DIRECT', 'REJECT' or a node's config."""
    if name in ('DIRECT', 'REJECT') or depth > 8:
        return name if depth <= 8 else 'REJECT'
    g = groups().get(name)
    if g:
        return resolve(SELECTED.get(name) or (g.get('proxies') or ['DIRECT'])[0], depth + 1)
    return nodes().get(name, 'DIRECT')


def rules():
    out = []
    for r in CONF.get('rules') or []:
        p = [s.strip() for s in str(r).split(',')]
        if p[0].upper() == 'MATCH':
            out.append(('MATCH', '', p[1] if len(p) > 1 else 'DIRECT'))
        elif len(p) >= 3:
            out.append((p[0].upper(), p[1], p[2]))
    return out


def match(host):
    h = host.lower().strip('[]')
    for kind, payload, target in rules():
        p = payload.lower()
        if kind == 'MATCH' or (kind == 'DOMAIN' and h == p) or \
                (kind == 'DOMAIN-SUFFIX' and (h == p or h.endswith('.' + p))) or \
                (kind == 'DOMAIN-KEYWORD' and p in h):
            return target
        if kind in ('IP-CIDR', 'IP-CIDR6'):
            try:
                if ipaddress.ip_address(h) in ipaddress.ip_network(payload, strict=False):
                    return target
            except ValueError:
                pass
    return 'DIRECT'


def hosts_map(host):
    mapped = (CONF.get('hosts') or {}).get(host)
    return str(mapped) if mapped else host


def open_route(host, port, target):
    """A socket to host:port through target ('DIRECT' or an http node), or None."""
    node = resolve(target)
    if node == 'REJECT':
        return None
    if node == 'DIRECT':
        return socket.create_connection((hosts_map(host), port), timeout=10)
    s = socket.create_connection((str(node['server']), int(node['port'])), timeout=10)
    s.sendall(('CONNECT %s:%d HTTP/1.1\r\nHost: %s:%d\r\n\r\n' % (host, port, host, port)).encode())
    head = b''
    while b'\r\n\r\n' not in head:
        chunk = s.recv(4096)
        if not chunk:
            break
        head += chunk
    if not re.match(rb'HTTP/1\.\d 2\d\d', head):
        s.close()
        return None
    return s


def relay(a, b, entry):
    socks = [a, b]
    try:
        while True:
            r, _, _ = select.select(socks, [], [], 60)
            if not r:
                return
            for s in r:
                data = s.recv(65536)
                if not data:
                    return
                (b if s is a else a).sendall(data)
                with LOCK:
                    key = 'upload' if s is a else 'download'
                    entry[key] += len(data)
                    TOTAL['up' if s is a else 'down'] += len(data)
    except OSError:
        return
    finally:
        for s in socks:
            s.close()


def track(host, port, target, network):
    entry = {'id': '%x' % id(threading.current_thread()) + str(time.time()), 'upload': 0, 'download': 0,
             'start': time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime()), 'chains': [target],
             'rule': 'Match', 'metadata': {'host': host, 'destinationPort': str(port), 'network': network}}
    with LOCK:
        CONNS[entry['id']] = entry
    return entry


def untrack(entry):
    with LOCK:
        CONNS.pop(entry['id'], None)


# ---- proxy ports: http (absolute-URI requests and CONNECT) and socks5, mixed on one port ----

class ProxyHandler(socketserver.BaseRequestHandler):
    def handle(self):
        c = self.request
        first = c.recv(1, socket.MSG_PEEK)
        if first == b'\x05' and self.server.socks:
            self.socks(c)
        elif first and self.server.http:
            self.http(c)

    def socks(self, c):
        head = c.recv(2)   # version 5, number of auth methods; no auth is offered back
        c.recv(head[1])
        c.sendall(b'\x05\x00')
        ver, cmd, _, atyp = c.recv(4)
        if atyp == 1:
            host = socket.inet_ntoa(c.recv(4))
        elif atyp == 3:
            host = c.recv(c.recv(1)[0]).decode()
        else:
            host = socket.inet_ntop(socket.AF_INET6, c.recv(16))
        port = struct.unpack('>H', c.recv(2))[0]
        target = self.server.force or match(host)
        try:
            up = open_route(host, port, target) if cmd == 1 else None
        except OSError:
            up = None
        if up is None:
            c.sendall(b'\x05\x05\x00\x01' + b'\x00' * 6)
            return
        c.sendall(b'\x05\x00\x00\x01' + b'\x00' * 6)
        entry = track(host, port, target, 'tcp')
        relay(c, up, entry)
        untrack(entry)

    def http(self, c):
        head = b''
        while b'\r\n\r\n' not in head:
            chunk = c.recv(65536)
            if not chunk:
                return
            head += chunk
        line = head.split(b'\r\n', 1)[0].decode('latin-1')
        method, uri, _ = line.split(' ', 2)
        if method == 'CONNECT':
            host, _, port = uri.rpartition(':')
            target = self.server.force or match(host)
            try:
                up = open_route(host, int(port), target)
            except OSError:
                up = None
            if up is None:
                c.sendall(b'HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n')
                return
            c.sendall(b'HTTP/1.1 200 Connection established\r\n\r\n')
            rest = head.split(b'\r\n\r\n', 1)[1]
            if rest:
                up.sendall(rest)
            entry = track(host, int(port), target, 'tcp')
            relay(c, up, entry)
            untrack(entry)
            return
        url = urlsplit(uri)
        host, port = url.hostname or '', url.port or 80
        target = self.server.force or match(host)
        node = resolve(target)
        try:
            if node == 'REJECT':
                raise OSError('rejected')
            if node == 'DIRECT':
                up = socket.create_connection((hosts_map(host), port), timeout=10)
                path = (url.path or '/') + ('?' + url.query if url.query else '')
                head = head.replace(line.encode('latin-1'), ('%s %s HTTP/1.1' % (method, path)).encode('latin-1'), 1)
            else:   # an http node takes the absolute URI as it is
                up = socket.create_connection((str(node['server']), int(node['port'])), timeout=10)
        except OSError:
            c.sendall(b'HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n')
            return
        up.sendall(head)
        entry = track(host, port, target, 'tcp')
        relay(c, up, entry)
        untrack(entry)


class ProxyServer(socketserver.ThreadingTCPServer):
    daemon_threads = allow_reuse_address = True

    def __init__(self, port, http, socks, force=None):
        self.http, self.socks, self.force = http, socks, force
        super().__init__(('127.0.0.1', port), ProxyHandler)


# ---- the external controller ----

def delay(name, url, timeout):
    """Milliseconds for a GET of url through name, or None."""
    u = urlsplit(url)
    start = time.time()
    try:
        node = resolve(name)
        if node == 'REJECT':
            return None
        if node == 'DIRECT':
            s = socket.create_connection((hosts_map(u.hostname), u.port or 80), timeout=timeout)
            req = 'GET %s HTTP/1.1\r\nHost: %s\r\nConnection: close\r\n\r\n' % (u.path or '/', u.netloc)
        else:
            s = socket.create_connection((str(node['server']), int(node['port'])), timeout=timeout)
            req = 'GET %s HTTP/1.1\r\nHost: %s\r\nConnection: close\r\n\r\n' % (url, u.netloc)
        s.settimeout(timeout)
        s.sendall(req.encode())
        status = s.recv(64)
        s.close()
        if not re.match(rb'HTTP/1\.\d [23]\d\d', status):
            return None
        return max(1, int((time.time() - start) * 1000))
    except OSError:
        return None


def proxy_json(name):
    g = groups().get(name)
    if g:
        kind = {'select': 'Selector', 'url-test': 'URLTest', 'fallback': 'Fallback'}.get(g.get('type'), 'Selector')
        members = list(g.get('proxies') or [])
        return {'name': name, 'type': kind, 'now': SELECTED.get(name) or (members or [''])[0], 'all': members, 'history': []}
    n = nodes().get(name)
    if n:
        return {'name': name, 'type': str(n.get('type', 'http')).capitalize(), 'udp': False, 'history': []}
    if name in ('DIRECT', 'REJECT'):
        return {'name': name, 'type': name.capitalize(), 'history': []}
    return None


class Controller(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, status, obj=None):
        body = b'' if obj is None else json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self):
        secret = str(CONF.get('secret') or '')
        if secret and self.headers.get('Authorization') != 'Bearer ' + secret:
            return self.reply(401, {'message': 'Unauthorized'})
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        parts = [unquote(p) for p in url.path.strip('/').split('/')]
        timeout = int(q.get('timeout', 5000)) / 1000.0
        if parts == ['version']:
            return self.reply(200, {'meta': True, 'version': 'v1.19.0-standin'})
        if parts == ['rules']:
            names = {'DOMAIN': 'Domain', 'DOMAIN-SUFFIX': 'DomainSuffix', 'DOMAIN-KEYWORD': 'DomainKeyword',
                     'IP-CIDR': 'IPCIDR', 'IP-CIDR6': 'IPCIDR6', 'MATCH': 'Match'}
            return self.reply(200, {'rules': [{'type': names.get(k, k.title()), 'payload': p, 'proxy': t}
                                              for k, p, t in rules()]})
        if parts == ['connections']:
            with LOCK:
                return self.reply(200, {'downloadTotal': TOTAL['down'], 'uploadTotal': TOTAL['up'],
                                        'connections': list(CONNS.values())})
        if parts == ['proxies']:
            names = list(groups()) + list(nodes()) + ['DIRECT', 'REJECT']
            out = {n: proxy_json(n) for n in names}
            out['GLOBAL'] = {'name': 'GLOBAL', 'type': 'Selector', 'now': (list(groups()) or ['DIRECT'])[0],
                             'all': list(groups()) + list(nodes()), 'history': []}
            return self.reply(200, {'proxies': out})
        if len(parts) == 2 and parts[0] == 'proxies':
            g = groups().get(parts[1])
            if self.command == 'PUT':
                name = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)) or b'{}').get('name')
                if not g or name not in (g.get('proxies') or []):
                    return self.reply(400, {'message': 'Selector update error: proxy not exist'})
                SELECTED[parts[1]] = name
                return self.reply(204)
            p = proxy_json(parts[1])
            return self.reply(200, p) if p else self.reply(404, {'message': 'resource not found'})
        if len(parts) == 3 and parts[0] == 'proxies' and parts[2] == 'delay':
            if proxy_json(parts[1]) is None:
                return self.reply(404, {'message': 'resource not found'})
            d = delay(parts[1], q.get('url', ''), timeout)
            return self.reply(200, {'delay': d}) if d else self.reply(504, {'message': 'Timeout'})
        if len(parts) == 3 and parts[0] == 'group' and parts[2] == 'delay':
            g = groups().get(parts[1])
            if not g:
                return self.reply(404, {'message': 'resource not found'})
            out = {}
            for n in g.get('proxies') or []:
                d = delay(n, q.get('url', ''), timeout)
                if d:
                    out[n] = d
            return self.reply(200, out)
        return self.reply(404, {'message': 'resource not found'})

    do_GET = do_PUT = route

    def log_message(self, fmt, *args):
        sys.stdout.write('[controller] %s\n' % (fmt % args))
        sys.stdout.flush()


def main():
    parent = os.getppid()
    args = dict(zip(sys.argv[1::2], sys.argv[2::2]))
    with open(args['-f'], encoding='utf-8') as f:
        CONF.update(parse_yaml(f.read()) or {})
    host, _, port = str(CONF.get('external-controller') or '127.0.0.1:9090').rpartition(':')
    servers = [ThreadingHTTPServer((host or '127.0.0.1', int(port)), Controller)]
    if CONF.get('port'):
        servers.append(ProxyServer(int(CONF['port']), True, False))
    if CONF.get('socks-port'):
        servers.append(ProxyServer(int(CONF['socks-port']), False, True))
    if CONF.get('mixed-port'):
        servers.append(ProxyServer(int(CONF['mixed-port']), True, True))
    for l in CONF.get('listeners') or []:
        servers.append(ProxyServer(int(l['port']), True, True, l.get('proxy')))
    for s in servers:
        s.daemon_threads = True
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('mihomo stand-in: controller %s:%s, %d proxy ports, %d nodes' % (host, port, len(servers) - 1, len(nodes())),
          flush=True)
    while os.getppid() == parent:   # reparented: the app has ended, and so does the core
        time.sleep(1)


if __name__ == '__main__':
    main()
