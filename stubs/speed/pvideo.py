#!/usr/bin/env python3
"""Stand-in for the pvideo play-proxy helper (GoProxyManager runs filesDir/pvideo-<abi> -port N).

The real helper is a native binary that cannot be had here. This plain stand-in answers what the
app asks of it, GET /api/ping with 200, on 127.0.0.1:N until it is killed. Copy it to the app's
files folder as pvideo-<abi> (for example pvideo-x86_64) to let GoProxyManager start it.
"""
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        ok = self.path.split('?')[0] == '/api/ping'
        body = b'pong' if ok else b'not found'
        self.send_response(200 if ok else 404)
        self.send_header('Content-Type', 'text/plain')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == '__main__':
    args = dict(zip(sys.argv[1::2], sys.argv[2::2]))
    ThreadingHTTPServer(('127.0.0.1', int(args.get('-port', 1314))), Handler).serve_forever()
