#!/usr/bin/env python3
"""Replacement for the app's JSON server, which cannot be reached here.

Every request is a JSON POST; the answer is worked out from data.json and from the state kept
while the server runs (reads, likes, queries, e-mail counts, profiles, code requests, device
registrations), by the request's "type", then its "opcode". Files under files/ are served by GET.
GET /stats shows the state, how often each path was asked for, and the types that each device
posted over plain HTTP.
It listens on 127.0.0.1:80 and, with TLS, on 127.0.0.1:443 (certificate in this folder).
The licence check stays with the real server: authenticate answers "0" and regcode
{"reg_code": "0"} whatever is sent, and no activation code is ever issued.
"""
import itertools
import json
import os
import ssl
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

# What a list answer holds for each opcode; the detail answer holds the whole record.
LIST_FIELDS = {
    "newdrug": ("nid", "title", "molecule"),
    "guideline": ("nid", "title", "issuing_body"),
    "equipment": ("nid", "title", "introduction"),
    "kol": ("nid", "title", "introduction", "file"),
    "fdc_surgeries": ("nid", "title", "introduction", "video_thumb", "video"),
}
ABSTRACT_ROW = ("nid", "title", "journal")
ABSTRACT_TEXT = ("title", "journal", "topic", "authors", "institution", "abstract",
                 "introduction", "material_methods", "results", "conclusions")

lock = threading.Lock()
reads, likes, profiles, registrations = {}, {}, {}, {}
queries = [dict(q) for q in DATA["queries"]]
email_counts, code_requests, hits, plain_types = {}, [], {}, {}
uids = itertools.count(1001)


def pick(record, fields):
    return {k: record[k] for k in fields}


def by_nid(records, nid):
    return [r for r in records if r["nid"] == nid][:1]


def abstract_rows(records):
    return [pick(a, ABSTRACT_ROW) for a in records]


def listing(req):
    opcode = req.get("opcode")
    if opcode == "all":
        return abstract_rows(DATA["abstracts"])
    if opcode == "favorite":
        sub = req.get("subcategory")
        return abstract_rows(a for a in DATA["abstracts"] if a["category"] == req.get("category")
                             and (sub == "All" or a["subcategory"] == sub))
    if opcode == "post_query":
        return queries
    if opcode in LIST_FIELDS:
        return [pick(r, LIST_FIELDS[opcode]) for r in DATA[opcode]]
    return []


def profile_of(imei):
    if imei not in profiles:
        profiles[imei] = {"uid": str(next(uids)), "name": "", "email": "", "qualification": ""}
    return profiles[imei]


def answer(req):
    kind, imei, nid = req.get("type"), req.get("imei", ""), req.get("nid")
    if kind == "authenticate":
        return [{"authenticate": "0"}]
    if kind == "regcode":
        return {"reg_code": "0"}
    if kind == "menu":
        return DATA["categories"]
    if kind == "qualification":
        return DATA["qualifications"]
    if kind == "android":
        return [DATA["version"]]
    if kind == "banner":
        return [{"banner_image": url} for url in DATA["banners"]]
    if kind == "home_menu":
        return DATA["home_menu"]
    if kind == "list":
        return listing(req)
    if kind == "calendar":
        return DATA["events"]
    if kind == "abstract_description":
        return by_nid(DATA["abstracts"], nid)
    if kind == "detail":
        return by_nid(DATA[req["opcode"]], nid) if req.get("opcode") in LIST_FIELDS else []
    if kind == "search_abstract":
        words = req.get("keywords", "").lower().split()
        return abstract_rows(a for a in DATA["abstracts"] if words and all(
            w in " ".join(a[k] for k in ABSTRACT_TEXT).lower() for w in words))
    if kind == "read_list":
        return [{"nid": n} for n in reads.get(imei, [])]
    if kind == "abstract_read":
        read = reads.setdefault(imei, [])
        if nid not in read:
            read.append(nid)
        return [{"status": "1"}]
    if kind == "abstract_liked":
        liked = likes.get(imei, [])
        return abstract_rows(a for a in DATA["abstracts"] if a["nid"] in liked)
    if kind == "abstract_like":
        liked = likes.setdefault(imei, [])
        if nid in liked:
            liked.remove(nid)
            return [{"like": "0", "message": "Removed from your liked abstracts."}]
        liked.append(nid)
        return [{"like": "1", "message": "Added to your liked abstracts."}]
    if kind == "email_count":
        email_counts[nid] = email_counts.get(nid, 0) + 1
        return [{"mail": "1"}]
    if kind == "post_query":
        if not req.get("question", "").strip():
            return [{"status": "0", "message": "Empty question."}]
        queries.append({"imei": imei, "question": req["question"], "answer": ""})
        return [{"status": "1", "message": "Your query has been posted."}]
    if kind == "profile":
        return {"0": [profile_of(imei)], "qualification": DATA["qualifications"]}
    if kind == "request_code":
        profile = profile_of(imei)
        profile.update({k: req.get(k, "") for k in ("name", "email", "qualification")})
        code_requests.append(dict(profile, imei=imei))
        return [{"status": "1", "message": "Thank you. Your activation code will be sent to "
                 + profile["email"] + "."}]
    if kind == "update_profile":
        profile = profile_of(imei)
        if req.get("uid") != profile["uid"]:
            return [{"status": "0", "message": "Unknown user."}]
        profile.update({k: req.get(k, "") for k in ("name", "email", "qualification")})
        return [{"status": "1", "message": "Your profile has been saved."}]
    if kind == "register":
        registrations[imei] = req.get("regId")
        return [{"status": "1"}]
    return []


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def count(self):
        path = self.path.split("?")[0]
        with lock:
            hits[path] = hits.get(path, 0) + 1
        return path

    def do_GET(self):
        path = self.count()
        if path == "/stats":
            with lock:
                state = {"hits": hits, "registrations": registrations, "code_requests": code_requests,
                         "profiles": profiles, "email_counts": email_counts, "plain": plain_types}
                body = json.dumps(state).encode()
            return self.send(200, body, "application/json")
        name = os.path.basename(path)
        file = os.path.join(HERE, "files", name)
        if not path.startswith("/files/") or not os.path.isfile(file):
            return self.send(404, b"not found", "text/plain")
        types = {".png": "image/png", ".pdf": "application/pdf", ".mp4": "video/mp4"}
        with open(file, "rb") as f:
            self.send(200, f.read(), types.get(os.path.splitext(name)[1], "application/octet-stream"))

    def do_POST(self):
        self.count()
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            req = json.loads(raw.decode("utf-8"))
        except ValueError:
            req = {}
        with lock:
            if not isinstance(self.connection, ssl.SSLSocket):
                plain_types.setdefault(req.get("imei", ""), []).append(req.get("type"))
            body = json.dumps(answer(req)).encode()
        self.send(200, body, "application/json")

    def log_message(self, fmt, *args):
        pass


def serve(server):
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == "__main__":
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    serve(plain)
    print("listening on 127.0.0.1:80 and 127.0.0.1:443", flush=True)
    secure.serve_forever()
