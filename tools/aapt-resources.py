#!/usr/bin/env python3
"""Compiles src/main/res with Debian's aapt into target/resources.ap_, pinning every resource to the
id that the committed R.java gives it (a public.xml made from R.java for the names res/ defines).
Fails when a name is missing from the committed R.java or a compiled id differs from it."""
import os, re, shutil, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = "src/main/AndroidManifest.xml"
COMMITTED = "src/main/java/com/obsaren/chuangxiangjia/R.java"
work = "target/aapt"
res = os.path.join(work, "res")


def r_ids(path):
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 16)
    return ids


def aapt(*args):
    cmd = ["aapt", "package", "-f", "-M", MANIFEST, "-S", res, "-I", FRAMEWORK] + list(args)
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode:
        sys.exit("aapt failed:\n" + done.stdout + done.stderr)


shutil.rmtree(work, ignore_errors=True)
shutil.copytree("src/main/res", res)
aapt("-F", os.path.join(work, "pass1.ap_"))
dump = subprocess.run(["aapt", "dump", "resources", os.path.join(work, "pass1.ap_")],
                      capture_output=True, text=True, check=True).stdout
names = sorted(set(re.findall(r"spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/([\w.]+)", dump)))
committed = r_ids(COMMITTED)
missing = [f"{t}/{n}" for t, n in names if (t, n.replace(".", "_")) not in committed]
if missing:
    sys.exit("resources not in the committed R.java: " + ", ".join(missing))
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for t, n in names:
        if t == "id":
            out.write(f"    <item type=\"id\" name=\"{n}\"/>\n")
        out.write(f"    <public type=\"{t}\" name=\"{n}\" id=\"0x{committed[(t, n.replace('.', '_'))]:08x}\"/>\n")
    out.write("</resources>\n")
os.makedirs(os.path.join(work, "gen"), exist_ok=True)
aapt("-m", "-F", "target/resources.ap_", "-J", os.path.join(work, "gen"))
compiled = r_ids(os.path.join(work, "gen", "com", "obsaren", "chuangxiangjia", "R.java"))
wrong = [f"{t}/{n}" for (t, n), v in compiled.items() if committed.get((t, n)) != v]
if wrong:
    sys.exit("compiled ids differ from the committed R.java: " + ", ".join(wrong))
print(f"aapt: {len(compiled)} resources pinned to the committed R.java ids")
