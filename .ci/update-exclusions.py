#!/usr/bin/env python3
"""Rewrites the exclusion list in app/pom.xml (profile "ci") to the first-commit files that don't compile yet.

Run from the checkout after `mvn -q -Pall compile` has generated R (app/target/generated-sources/r) and compiled
MediaHelper.kt.
It compiles src/main/java, stubs/ and R with javac, drops every file that has an error, and repeats until the
rest compiles; the dropped files become the list.
"""
import os
import re
import shutil
import subprocess
import sys
import tempfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
cp_file = os.path.join(tempfile.gettempdir(), "djmixer-cp.txt")
subprocess.run(["mvn", "-q", "-f", "app/pom.xml", "dependency:build-classpath", "-DincludeScope=compile",
                "-Dmdep.outputFile=" + cp_file], check=True)
classpath = open(cp_file).read().strip()
# MediaHelper.kt, compiled by kotlinc in that Maven run, joins javac's class path alone.
kotlin_out = os.path.join(tempfile.mkdtemp(), "kt")
shutil.copytree("app/target/classes/app/media/utils", os.path.join(kotlin_out, "app/media/utils"),
                ignore=lambda d, names: [n for n in names if not n.startswith("MediaHelper")])
classpath += os.pathsep + kotlin_out
main = []
for root, _, files in os.walk("src/main/java"):
    main += [os.path.join(root, f) for f in files if f.endswith(".java")]
extra = []
for root, _, files in os.walk("stubs"):
    main += [os.path.join(root, f) for f in files if f.endswith(".java")]
for base in ("app/target/generated-sources/r",):
    for root, _, files in os.walk(base):
        extra += [os.path.join(root, f) for f in files if f.endswith(".java")]
excluded = set()
out = tempfile.mkdtemp()
while True:
    files = [f for f in main if f not in excluded] + extra
    args = os.path.join(out, "args.txt")
    with open(args, "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-nowarn", "-source", "17", "-target", "17", "-encoding", "UTF-8",
                        "-Xmaxerrs", "100000", "-proc:none", "-cp", classpath, "-d", out, "@" + args],
                       capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r"^(\S+\.java):\d+: error", r.stderr, re.M)}
    bad_main = {b for b in bad if b.startswith(("src/main/java/", "stubs/"))}
    if bad - bad_main:
        sys.exit("errors outside src/main/java and stubs:\n" + r.stderr[:5000])
    if not bad_main:
        break
    excluded |= bad_main
    print(f"excluded {len(excluded)}", file=sys.stderr)
rel = sorted(f.split("/", 1)[1] if f.startswith("stubs/") else f[len("src/main/java/"):] for f in excluded)
pom = open("app/pom.xml").read()
body = "".join(f"                                <exclude>{f}</exclude>\n" for f in rel)
pom = re.sub(r"(<!--EXCLUDES-->\n)(.*?)(\s*</excludes>)", lambda m: m.group(1) + body.rstrip("\n") + m.group(3),
             pom, flags=re.S)
open("app/pom.xml", "w").write(pom)
print(f"{len(main) - len(excluded)} of {len(main)} java files compile; {len(excluded)} excluded")
