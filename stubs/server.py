"""A stand-in for the app's data server (https://ipo-data.example/API/IPO/), which can't be had here.

Serves the three endpoints that the app's lists fetch, from the records in data.json beside it:
GetIPOPostAll.php?STATUS=X answers the posts whose STATUS is X, GetBuyBack.php the buybacks and
GetNews.php the news; anything else is 404.

Usage: python3 stubs/server.py PORT   (binds 127.0.0.1)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA = json.loads((Path(__file__).parent / "data.json").read_text())


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/API/IPO/GetIPOPostAll.php":
            status = parse_qs(url.query).get("STATUS", [""])[0]
            reply = {"Posts": [post for post in DATA["Posts"] if post["STATUS"] == status]}
        elif url.path == "/API/IPO/GetBuyBack.php":
            reply = {"BuyBacks": DATA["BuyBacks"]}
        elif url.path == "/API/IPO/GetNews.php":
            reply = {"News": DATA["News"]}
        else:
            self.send_error(404)
            return
        body = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
