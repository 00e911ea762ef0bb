#!/usr/bin/env python3
"""Stand-in for the resume API that the app calls, and for Google's browser sign-in.

Python 3 standard library only: `python3 stubs/resume_api.py [port]` (default 8787) on 127.0.0.1.
Accounts come from stubs/accounts.json; tokens and sessions live in memory. Every answer is computed
from the request. The /auth/google page stands in for Google: it signs nobody in, it only wraps the
typed email in an unsigned id token, and /api/mobile/auth reads the email without checking a signature.
"""
import base64, datetime, hashlib, html, json, os, re, secrets, struct, sys, urllib.parse, urllib.request, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ACCOUNTS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json")))
TOKENS, SESSIONS = {}, {}
STOP = set("a an and are as at be by for from has have in is it of on or our the their this to we with you your will need must".split())


def words(text):
    return [w for w in re.findall(r"[a-z][a-z0-9+#]+", (text or "").lower()) if w not in STOP]


def keywords(text):
    return list(dict.fromkeys(words(text)))


def split(wanted, resume):
    """The wanted keywords that the resume holds, and those it lacks."""
    have = set(words(resume))
    return [k for k in wanted if k in have], [k for k in wanted if k not in have]


def sentences(text):
    return [s.strip() for s in re.split(r"(?<=[.!?])\s+|\n+", text or "") if s.strip()]


def signed_in(email, name=None):
    token = secrets.token_hex(16)
    TOKENS[token] = email
    user = {"id": hashlib.sha1(email.encode()).hexdigest()[:12], "email": email, "name": name}
    return {"token": token, "user": user}


def pdf(title, lines):
    esc = lambda s: s.encode("latin-1", "replace").decode("latin-1").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = "BT /F1 16 Tf 50 800 Td (%s) Tj /F1 11 Tf" % esc(title) + "".join(" 0 -16 Td (%s) Tj" % esc(l) for l in lines) + " ET"
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text), "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i, o)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + "".join("%010d 00000 n \n" % o for o in offsets)
    return (out + "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)).encode("latin-1")


def png(columns, w=60, h=80):
    """A white page with one solid grey block for each column."""
    col = lambda x: any(int(w * a) + 3 <= x < int(w * b) - 3 for a, b in columns)
    rows = b"".join(b"\0" + b"".join(b"\x55\x55\x55" if 6 <= y < h - 6 and col(x) else b"\xff\xff\xff" for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")
    return base64.b64encode(data).decode()


def structure(text):
    lines = [l.strip() for l in (text or "").splitlines() if l.strip()]
    basics = {"name": lines[0] if lines else ""}
    email = re.search(r"[\w.+-]+@[\w-]+\.[\w.]+", text or "")
    if email:
        basics["email"] = email.group()
    sections = []
    for line in lines[1:]:
        if line.endswith(":") or line.startswith("#") or (line.isupper() and len(line) > 2):
            sections.append({"title": line.strip("#: "), "items": []})
        elif sections:
            sections[-1]["items"].append(line.lstrip("-* "))
    md = "\n".join(["# " + basics["name"]] + ["\n## %s\n%s" % (s["title"], "\n".join("- " + i for i in s["items"])) for s in sections])
    return {"jsonResume": {"basics": basics, "sections": sections}, "resumeText": text, "resumeMd": md}


def layouts(resume):
    n = len(resume.get("sections", [])) or 1
    result = []
    for id, name, cols, benefit in [("one-column", "One column", 1, "Read in order by every parser"),
                                    ("two-column", "Two columns", 2, "Room for a skills sidebar"),
                                    ("compact", "Compact", 3, "Fits the most on one page")]:
        # Sections fill the columns one after another; a top-to-bottom parser reads them row by row.
        per = -(-n // cols)
        read = [c * per + r for r in range(per) for c in range(cols) if c * per + r < n]
        in_order = sum(1 for i, s in enumerate(read) if s == i)
        result.append({"id": id, "name": name, "png": png([(c / cols, (c + 1) / cols) for c in range(cols)]),
                       "parserScore": round(100 * in_order / n), "survived": "%d of %d sections read in order" % (in_order, n), "benefit": benefit})
    return result


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def user(self):
        return TOKENS.get(self.headers.get("Authorization", "").removeprefix("Bearer "))

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        q, email = dict(urllib.parse.parse_qsl(url.query)), self.user()
        if url.path == "/auth/google" and "email" in q:
            claims = base64.urlsafe_b64encode(json.dumps({"email": q["email"], "name": q["email"].split("@")[0]}).encode()).decode().rstrip("=")
            self.send_response(302)
            self.send_header("Location", "%s?id_token=e30.%s.unsigned" % (q.get("redirect_uri", ""), claims))
            self.end_headers()
        elif url.path == "/auth/google":
            form = "".join('<input type="hidden" name="%s" value="%s">' % (k, html.escape(v)) for k, v in q.items())
            self.send(200, ('<form>%s<p>Stand-in sign-in. Email: <input name="email"> <button>Continue</button></form>' % form).encode(), "text/html")
        elif url.path == "/api/sessions" and email:
            self.send(200, {"sessions": SESSIONS.get(email, [])})
        else:
            self.send(404 if email else 401, {"error": "Not found" if email else "Sign in first"})

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        path, email = self.path, self.user()
        if path == "/api/mobile/login":
            account = ACCOUNTS.get(body.get("email", "").lower())
            if not account or account["password"] != body.get("password"):
                return self.send(401, {"error": "Wrong email or password"})
            return self.send(200, signed_in(body["email"].lower(), account.get("name")))
        if path == "/api/mobile/auth":
            claims = json.loads(base64.urlsafe_b64decode(body["idToken"].split(".")[1] + "=="))
            return self.send(200, signed_in(claims["email"], claims.get("name")))
        if not email:
            return self.send(401, {"error": "Sign in first"})
        resume, jd = body.get("resumeText", ""), body.get("jdText") or ""
        if path == "/api/jd":
            try:
                page = urllib.request.urlopen(body["url"], timeout=10).read().decode("utf-8", "replace")
            except Exception as e:
                return self.send(422, {"error": "Could not fetch %s: %s" % (body.get("url"), e)})
            title = re.search(r"<title[^>]*>(.*?)</title>", page, re.S | re.I)
            page = re.sub(r"(?i)<br\s*/?>|</(p|div|li|h\d|tr)>", "\n", page)
            page = re.sub(r"(?is)<(script|style|title)[^>]*>.*?</\1>|<[^>]+>", " ", page)
            text = "\n".join(" ".join(l.split()) for l in html.unescape(page).splitlines() if l.strip())
            return self.send(200, {"text": text, "title": html.unescape(title.group(1)).strip() if title else None, "sourceUrl": body["url"]})
        if path == "/api/analyze":
            wanted = keywords(jd)
            matched, missing = split(wanted, resume)
            SESSIONS.setdefault(email, []).append({"id": secrets.token_hex(6), "title": (jd.strip().splitlines() or ["Untitled"])[0][:60],
                                                   "createdAt": datetime.datetime.now().isoformat(timespec="minutes")})
            return self.send(200, {"analysis": {"score": round(100 * len(matched) / len(wanted)) if wanted else 0, "matched": matched,
                                                "missing": missing}})
        if path == "/api/ask":
            q = set(words(body.get("question")))
            best = sorted((s for s in sentences(resume) + sentences(jd) if q & set(words(s))), key=lambda s: -len(q & set(words(s))))
            return self.send(200, {"reply": " ".join(best[:2]) or "Nothing in the resume or job description speaks to that."})
        if path == "/api/tailor":
            lines = [l.strip() for l in resume.splitlines() if l.strip()] or [""]
            wanted = set(keywords(jd))
            rest = sorted(lines[1:], key=lambda l: not wanted & set(words(l)))
            return self.send(200, {"resumeMd": "\n".join(["# " + lines[0], ""] + ["- " + l for l in rest]),
                                   "filenameStub": re.sub(r"[^a-z0-9]+", "-", lines[0].lower()).strip("-") or "resume"})
        if path == "/api/pdf":
            return self.send(200, pdf(body.get("title") or "Resume", body.get("markdown", "").splitlines()), "application/pdf")
        if path == "/api/brand":
            role = body.get("targetRole") or ""
            present, missing = split(keywords(role + " " + (body.get("linkedinText") or "")), resume)
            summary = (sentences(body.get("linkedinText")) or sentences(resume) or [""])[0]
            return self.send(200, {"kit": {"headline": " | ".join(filter(None, [role, ", ".join(present[:3])])), "summary": summary,
                                           "keywords": {"present": present, "missing": missing}}})
        if path == "/api/structure":
            return self.send(200, structure(resume))
        if path == "/api/layouts/preview":
            return self.send(200, {"layouts": layouts(body.get("resume") or {})})
        self.send(404, {"error": "Not found"})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    print("Resume API stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
