#!/usr/bin/env python3
"""Stand-in DLNA MediaRenderer (a TV, which is a device and can't be had here).

It answers SSDP discovery (M-SEARCH on 239.255.255.250:1900, joined on the loopback interface, so
no packet leaves this machine), serves its device description and AVTransport service description
over HTTP, and executes the AVTransport actions SetAVTransportURI, Play, Pause, Stop and
GetTransportInfo on its own transport state. Every action it gets is recorded; GET /recorded returns
them as JSON, so a test can assert what the app sent.

Usage: renderer.py [--port 0] [--name NAME]; prints "listening on http://127.0.0.1:PORT".
"""
import argparse
import json
import re
import socket
import struct
import sys
import threading
import uuid
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

GROUP, SSDP_PORT, HOST = "239.255.255.250", 1900, "127.0.0.1"
RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1"
AVT = "urn:schemas-upnp-org:service:AVTransport:1"

SCPD = """<?xml version="1.0" encoding="utf-8"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<action><name>SetAVTransportURI</name><argumentList>
<argument><name>InstanceID</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_InstanceID</relatedStateVariable></argument>
<argument><name>CurrentURI</name><direction>in</direction><relatedStateVariable>AVTransportURI</relatedStateVariable></argument>
<argument><name>CurrentURIMetaData</name><direction>in</direction><relatedStateVariable>AVTransportURIMetaData</relatedStateVariable></argument>
</argumentList></action>
<action><name>Play</name><argumentList>
<argument><name>InstanceID</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_InstanceID</relatedStateVariable></argument>
<argument><name>Speed</name><direction>in</direction><relatedStateVariable>TransportPlaySpeed</relatedStateVariable></argument>
</argumentList></action>
<action><name>Pause</name><argumentList>
<argument><name>InstanceID</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_InstanceID</relatedStateVariable></argument>
</argumentList></action>
<action><name>Stop</name><argumentList>
<argument><name>InstanceID</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_InstanceID</relatedStateVariable></argument>
</argumentList></action>
<action><name>GetTransportInfo</name><argumentList>
<argument><name>InstanceID</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_InstanceID</relatedStateVariable></argument>
<argument><name>CurrentTransportState</name><direction>out</direction><relatedStateVariable>TransportState</relatedStateVariable></argument>
<argument><name>CurrentTransportStatus</name><direction>out</direction><relatedStateVariable>TransportStatus</relatedStateVariable></argument>
<argument><name>CurrentSpeed</name><direction>out</direction><relatedStateVariable>TransportPlaySpeed</relatedStateVariable></argument>
</argumentList></action>
</actionList>
<serviceStateTable>
<stateVariable sendEvents="no"><name>A_ARG_TYPE_InstanceID</name><dataType>ui4</dataType></stateVariable>
<stateVariable sendEvents="no"><name>AVTransportURI</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>AVTransportURIMetaData</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>TransportPlaySpeed</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>TransportState</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="no"><name>TransportStatus</name><dataType>string</dataType></stateVariable>
<stateVariable sendEvents="yes"><name>LastChange</name><dataType>string</dataType></stateVariable>
</serviceStateTable>
</scpd>
"""


class Renderer:
    def __init__(self, name):
        self.name = name
        self.udn = "uuid:" + str(uuid.uuid4())
        self.lock = threading.Lock()
        self.recorded = []
        self.uri = ""
        self.state = "NO_MEDIA_PRESENT"
        self.port = 0

    def description(self):
        return f"""<?xml version="1.0" encoding="utf-8"?>
<root xmlns="urn:schemas-upnp-org:device-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<device>
<deviceType>{RENDERER}</deviceType>
<friendlyName>{escape(self.name)}</friendlyName>
<manufacturer>Stand-in</manufacturer>
<modelName>Stand-in Renderer</modelName>
<UDN>{self.udn}</UDN>
<serviceList><service>
<serviceType>{AVT}</serviceType>
<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>
<SCPDURL>/AVTransport/scpd.xml</SCPDURL>
<controlURL>/AVTransport/control</controlURL>
<eventSubURL>/AVTransport/event</eventSubURL>
</service></serviceList>
</device>
</root>
"""

    def act(self, action, args):
        """Runs one AVTransport action on the transport state; returns its out arguments, or an
        error (code, text) when the action can't run now."""
        with self.lock:
            self.recorded.append({"action": action, "args": args})
            if action == "SetAVTransportURI":
                if not args.get("CurrentURI"):
                    return 716, "Resource not found"
                self.uri = args["CurrentURI"]
                self.state = "STOPPED"
            elif action == "Play":
                if not self.uri:
                    return 701, "Transition not available"
                self.state = "PLAYING"
            elif action == "Pause":
                if self.state != "PLAYING":
                    return 701, "Transition not available"
                self.state = "PAUSED_PLAYBACK"
            elif action == "Stop":
                if self.uri:
                    self.state = "STOPPED"
            elif action == "GetTransportInfo":
                return {"CurrentTransportState": self.state, "CurrentTransportStatus": "OK", "CurrentSpeed": "1"}
            else:
                return 401, "Invalid Action"
            return {}

    def search_replies(self, st):
        location = f"http://{HOST}:{self.port}/description.xml"
        targets = {"upnp:rootdevice": self.udn + "::upnp:rootdevice", self.udn: self.udn,
                   RENDERER: self.udn + "::" + RENDERER, AVT: self.udn + "::" + AVT}
        chosen = targets.items() if st == "ssdp:all" else [(st, targets[st])] if st in targets else []
        for target, usn in chosen:
            yield ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nDATE: %s\r\nEXT:\r\nLOCATION: %s\r\n"
                   "SERVER: Linux/1.0 UPnP/1.0 StandInRenderer/1.0\r\nST: %s\r\nUSN: %s\r\n\r\n"
                   % (formatdate(usegmt=True), location, target, usn)).encode()


def ssdp_loop(renderer):
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM, socket.IPPROTO_UDP)
    sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    if hasattr(socket, "SO_REUSEPORT"):
        sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEPORT, 1)
    sock.bind(("", SSDP_PORT))
    sock.setsockopt(socket.IPPROTO_IP, socket.IP_ADD_MEMBERSHIP,
                    struct.pack("4s4s", socket.inet_aton(GROUP), socket.inet_aton(HOST)))
    while True:
        data, sender = sock.recvfrom(8192)
        text = data.decode("utf-8", "replace")
        if not text.startswith("M-SEARCH") or sender[0] != HOST:
            continue
        st = re.search(r"^ST:\s*(.+?)\s*$", text, re.I | re.M)
        for reply in renderer.search_replies(st.group(1) if st else ""):
            sock.sendto(reply, sender)


def make_handler(renderer):
    class Handler(BaseHTTPRequestHandler):
        def log_message(self, *args):
            pass

        def send(self, code, body, ctype='text/xml; charset="utf-8"'):
            data = body.encode()
            self.send_response(code)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            if self.path == "/description.xml":
                self.send(200, renderer.description())
            elif self.path == "/AVTransport/scpd.xml":
                self.send(200, SCPD)
            elif self.path == "/recorded":
                with renderer.lock:
                    self.send(200, json.dumps({"state": renderer.state, "uri": renderer.uri,
                                               "actions": renderer.recorded}), "application/json")
            else:
                self.send(404, "")

        def do_POST(self):
            body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8", "replace")
            soap_action = (self.headers.get("SOAPACTION") or "").strip('"')
            if self.path != "/AVTransport/control" or "#" not in soap_action:
                return self.send(404, "")
            action = soap_action.split("#", 1)[1]
            inner = re.search(r"<(?:\w+:)?%s\b[^>]*>(.*)</(?:\w+:)?%s>" % (action, action), body, re.S)
            args = {}
            for m in re.finditer(r"<(\w+)>(.*?)</\1>", inner.group(1) if inner else "", re.S):
                args[m.group(1)] = (m.group(2).replace("&lt;", "<").replace("&gt;", ">")
                                    .replace("&quot;", '"').replace("&apos;", "'").replace("&amp;", "&"))
            result = renderer.act(action, args)
            env = ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"'
                   ' s:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body>%s</s:Body></s:Envelope>')
            if isinstance(result, tuple):
                fault = ('<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>'
                         '<UPnPError xmlns="urn:schemas-upnp-org:control-1-0"><errorCode>%d</errorCode>'
                         '<errorDescription>%s</errorDescription></UPnPError></detail></s:Fault>' % result)
                return self.send(500, env % fault)
            outs = "".join("<%s>%s</%s>" % (k, escape(v), k) for k, v in result.items())
            self.send(200, env % ('<u:%sResponse xmlns:u="%s">%s</u:%sResponse>' % (action, AVT, outs, action)))

    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--name", default="客厅电视 (stand-in)")
    opts = parser.parse_args()
    renderer = Renderer(opts.name)
    server = ThreadingHTTPServer((HOST, opts.port), make_handler(renderer))
    renderer.port = server.server_address[1]
    threading.Thread(target=ssdp_loop, args=(renderer,), daemon=True).start()
    print("listening on http://%s:%d" % (HOST, renderer.port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
