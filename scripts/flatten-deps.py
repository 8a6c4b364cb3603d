#!/usr/bin/env python3
"""Walk the POM graph of Android (AAR) roots the way Gradle would (highest
version wins), downloading POMs with Maven itself, and print a flat list of
<dependency> entries (type aar/jar, each with a *:* exclusion) for pom.xml.

Usage: flatten-deps.py roots.txt [pins.txt]
  roots.txt: lines g:a:v            (direct dependencies)
  pins.txt:  lines g:a:v            (force this version, like a Gradle strict pin)
             or g:a:-               (drop this module and everything only it brings)
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        out.append((0, int(p), "") if p.isdigit() else (1, 0, p))
    return out


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch_poms(gavs):
    """Download POMs (only) with one Maven run; fall back to one run each."""
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in missing)
    pom = ("<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
           "<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>"
           f"<dependencies>{deps}</dependencies></project>")
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, "pom.xml"), "w").write(pom)
        r = subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=d,
                           capture_output=True, text=True)
    if r.returncode != 0:
        for g, a, v in missing:
            if not os.path.exists(pom_path(g, a, v)):
                subprocess.run(["mvn", "-q", "-B", "dependency:get", "-Dtransitive=false",
                                f"-Dartifact={g}:{a}:{v}:pom"], capture_output=True, text=True)


def text(el, tag):
    x = el.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


def read_pom(g, a, v, seen=None):
    """Return (packaging, props, deps[(g,a,v,scope,type,optional)], managed{ga:v})."""
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    props, managed = {}, {}
    par = root.find(NS + "parent")
    if par is not None:
        pg, pa, pv = text(par, "groupId"), text(par, "artifactId"), text(par, "version")
        fetch_poms([(pg, pa, pv)])
        pr = read_pom(pg, pa, pv)
        if pr:
            props.update(pr[1]); managed.update(pr[3])
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    props.update({"project.version": v, "version": v, "project.groupId": g, "pom.version": v})

    def interp(s):
        if s is None:
            return s
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + "dependencyManagement")
    if dm is not None:
        for d in dm.iter(NS + "dependency"):
            managed[(interp(text(d, "groupId")), interp(text(d, "artifactId")))] = interp(text(d, "version"))
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            dg, da = interp(text(d, "groupId")), interp(text(d, "artifactId"))
            dv = interp(text(d, "version")) or managed.get((dg, da))
            if dv and re.fullmatch(r"\[[^,\]]+\]", dv):
                dv = dv[1:-1]          # exact range [x] -> x
            deps.append((dg, da, dv, text(d, "scope") or "compile", text(d, "type") or "jar",
                         (text(d, "optional") or "false") == "true"))
    return (text(root, "packaging") or "jar", props, deps, managed)


def main():
    roots = [l.strip().split(":") for l in open(sys.argv[1]) if l.strip() and not l.startswith("#")]
    pins = {}
    if len(sys.argv) > 2:
        for l in open(sys.argv[2]):
            l = l.strip()
            if l and not l.startswith("#"):
                g, a, v = l.split(":")
                pins[(g, a)] = v
    best = {}      # (g,a) -> version
    wanted_by = {}  # (g,a) -> set of requesters
    changed = True
    while changed:
        changed = False
        # (re)compute closure from roots with the current best versions
        todo = [(g, a, v, "root") for g, a, v in roots]
        reached = set()
        while todo:
            batch = []
            nxt = []
            for g, a, v, who in todo:
                if pins.get((g, a)) == "-":
                    continue
                v = pins.get((g, a), v)
                wanted_by.setdefault((g, a), set()).add(f"{who}")
                if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
                    if (g, a) in best:
                        changed = True
                    best[(g, a)] = v
                if (g, a) in reached:
                    continue
                reached.add((g, a))
                batch.append((g, a, best[(g, a)]))
            fetch_poms(batch)
            for g, a, v in batch:
                pr = read_pom(g, a, v)
                if pr is None:
                    print(f"# MISSING POM {g}:{a}:{v}", file=sys.stderr)
                    continue
                for dg, da, dv, scope, typ, opt in pr[2]:
                    if scope in ("test", "provided", "system") or opt:
                        continue
                    nxt.append((dg, da, dv, f"{g}:{a}:{v}"))
            todo = nxt
        best = {k: best[k] for k in reached}
    # output
    for (g, a) in sorted(best):
        v = best[(g, a)]
        pr = read_pom(g, a, v)
        pk = pr[0] if pr else "?"
        typ = "aar" if pk == "aar" or os.path.exists(pom_path(g, a, v)[:-4] + ".aar") else "jar"
        if pk not in ("aar", "jar", "bundle"):
            typ = pk
        print(f"{g}:{a}:{v}:{typ}\t<- " + ", ".join(sorted(wanted_by.get((g, a), []))))


if __name__ == "__main__":
    main()
