#!/usr/bin/env python3
"""Stand-in for the lunch-menu server that the app's LunchServiceAPI describes, on loopback.

It serves the restaurants of restaurants.json with today's menu, stores each caller's
favourites in memory, and grants OAuth tokens; API calls without a token that it issued get 401.
Sign-in is a plain stand-in: GET oauth/authorize approves at once.

    python3 stubs/server/lunch_server.py [--port 8765] [--data restaurants.json]

--port 0 takes a free port. The first line printed is "listening on http://127.0.0.1:PORT/".
"""
import argparse
import datetime
import json
import math
import os
import secrets
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

RESTAURANTS = []
TOKENS = {}         # access token -> user
REFRESH_TOKENS = {}  # refresh token -> user
CODES = {}          # authorization code -> user
FAVORITES = {}      # user -> restaurant ids


def distance(lat1, lon1, lat2, lon2):
    """Great-circle distance in metres."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(a))


def grant(user, with_refresh):
    token = {"access_token": secrets.token_hex(16), "token_type": "bearer",
             "expires_in": 3600, "scope": "public fav reservation"}
    TOKENS[token["access_token"]] = user
    if with_refresh:
        token["refresh_token"] = secrets.token_hex(16)
        REFRESH_TOKENS[token["refresh_token"]] = user
    return token


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body=None, headers=()):
        data = json.dumps(body).encode() if body is not None else b""
        self.send_response(status)
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def caller(self):
        auth = self.headers.get("Authorization", "")
        return TOKENS.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None

    def form(self):
        length = int(self.headers.get("Content-Length") or 0)
        return {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/oauth/authorize":
            code = secrets.token_hex(8)
            CODES[code] = "user"
            uri = query["redirect_uri"]
            location = uri + ("&" if "?" in uri else "?") + urlencode({"code": code})
            return self.answer(302, headers=[("Location", location)])
        if url.path != "/api/2/menus":
            return self.answer(404, {"error": "not_found"})
        user = self.caller()
        if user is None:
            return self.answer(401, {"error": "invalid_token"})
        lat, lon = float(query["lat"]), float(query["lon"])
        weekday = datetime.date.today().weekday()
        favorites = FAVORITES.get(user, set())
        menus = []
        for restaurant in RESTAURANTS:
            menu = restaurant["menus"][weekday]
            if menu is None:
                continue
            details = {k: v for k, v in restaurant.items() if k != "menus"}
            details["fav"] = restaurant["id"] in favorites
            menus.append({"distance": distance(lat, lon, restaurant["lat"], restaurant["lon"]),
                          "menu": menu, "restaurant": details})
        menus.sort(key=lambda m: m["distance"])
        self.answer(200, {"menus": menus[:int(query.get("max", 50))]})

    def do_POST(self):
        url = urlsplit(self.path)
        form = self.form()
        if url.path == "/oauth/token":
            kind = form.get("grant_type")
            if kind == "client_credentials":
                return self.answer(200, grant("anonymous-" + secrets.token_hex(8), False))
            if kind == "authorization_code" and form.get("code") in CODES:
                return self.answer(200, grant(CODES.pop(form["code"]), True))
            if kind == "refresh_token" and form.get("refresh_token") in REFRESH_TOKENS:
                return self.answer(200, grant(REFRESH_TOKENS.pop(form["refresh_token"]), True))
            return self.answer(400, {"error": "invalid_grant"})
        if url.path == "/api/2/fav":
            return self.change_favorite(form.get("id"), True)
        self.answer(404, {"error": "not_found"})

    def do_DELETE(self):
        url = urlsplit(self.path)
        if url.path == "/api/2/fav":
            return self.change_favorite(parse_qs(url.query).get("id", [None])[0], False)
        self.answer(404, {"error": "not_found"})

    def change_favorite(self, restaurant_id, add):
        user = self.caller()
        if user is None:
            return self.answer(401, {"error": "invalid_token"})
        favorites = FAVORITES.setdefault(user, set())
        if add:
            favorites.add(restaurant_id)
        else:
            favorites.discard(restaurant_id)
        self.answer(200, {"success": True})


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(__file__), "restaurants.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as data:
        RESTAURANTS.extend(json.load(data))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
