#!/usr/bin/env python3
"""The Android part of the Maven build (what the Android Gradle plugin would do), run in generate-sources.

1. Source tree: target/java-src mirrors src/main/java, less the files the README lists under
   "Kept out of the build" (kotlin-maven-plugin has no excludes).
2. AARs (copied by maven-dependency-plugin to target/aars/{main,test}): classes.jar and libs/*.jar are
   unzipped into target/classes (test AARs: target/test-classes), their res/ is made readable for
   Debian's aapt v1 (it predates aapt2's syntax).
3. Manifest: the app's manifest with the libraries' permissions and <application> children merged in.
4. aapt package: app res first, then every library's res -> resources.ap_, R.txt and the app's R.java;
   each library's R.java is written from its own R.txt with the app's ids; BuildConfig.
5. com/android/tools/test_config.properties for Robolectric.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

BASE, TARGET = sys.argv[1], sys.argv[2]
PACKAGE = "welrivia.tv"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
TOOLS_NS = "http://schemas.android.com/tools"
OUT = os.path.join(TARGET, "android")
GEN = os.path.join(TARGET, "generated-sources", "aapt")
ET.register_namespace("android", ANDROID_NS)
ET.register_namespace("tools", TOOLS_NS)


def excluded_sources():
    """Paths listed in the README section "Kept out of the build" (one `path` per bullet)."""
    out, inside = set(), False
    for line in open(os.path.join(BASE, "README.md"), encoding="utf-8"):
        if re.match(r"##? ", line):
            inside = "kept out of the build" in line.lower()
        elif inside:
            out.update(re.findall(r"`(src/main/java/[^`]+)`", line))
    return out


def mirror_sources():
    src, dst = os.path.join(BASE, "src", "main", "java"), os.path.join(TARGET, "java-src")
    shutil.rmtree(dst, ignore_errors=True)
    skip = excluded_sources()
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), BASE)
            if rel in skip:
                continue
            link = os.path.join(dst, os.path.relpath(os.path.join(root, f), src))
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(root, f)), link)


def unpack_aars(kind, classes_dir):
    libs = []
    aar_dir = os.path.join(TARGET, "aars", kind)
    if not os.path.isdir(aar_dir):
        return libs
    for aar in sorted(os.listdir(aar_dir)):
        if not aar.endswith(".aar"):
            continue
        dest = os.path.join(OUT, "aars", aar[:-4])
        stamp = os.path.join(dest, ".unpacked")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
                z.extractall(dest)
            fix_res(os.path.join(dest, "res"))
            open(stamp, "w").close()
        libs_dir = os.path.join(dest, "libs")
        jars = ["classes.jar"] + (["libs/" + j for j in sorted(os.listdir(libs_dir)) if j.endswith(".jar")]
                                  if os.path.isdir(libs_dir) else [])
        for jar in jars:
            path = os.path.join(dest, jar)
            if os.path.exists(path):
                with zipfile.ZipFile(path) as z:
                    for name in z.namelist():
                        if name.endswith(".class") or name.endswith(".kotlin_module") or name.startswith("META-INF/services/"):
                            z.extract(name, classes_dir)
        libs.append(dest)
    return libs


def fix_res(res):
    """aapt2-only constructs -> aapt v1: <id> tags, format on android: attrs, forward @id references."""
    if not os.path.isdir(res):
        return
    ids = set()
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", text))
            if os.path.basename(root).startswith("values"):
                new = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                new = re.sub(r"<attr\s[^>]*>", lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0))
                             if 'name="android:' in m.group(0) else m.group(0), new)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_aapt1_ids.xml"), "w") as out:
            out.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")


def app_res():
    """The app's res, with navigation/ as xml/ (aapt v1 has no navigation type)."""
    src, dst = os.path.join(BASE, "src", "main", "res"), os.path.join(OUT, "app-res")
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            rel = re.sub(r"^navigation", "xml", rel)
            out = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if f.endswith(".xml"):
                text = open(os.path.join(root, f), encoding="utf-8").read().replace("@navigation/", "@xml/")
                open(out, "w", encoding="utf-8").write(text)
            else:
                shutil.copy(os.path.join(root, f), out)
    fix_res(dst)
    return dst


def attr(el, name, ns=ANDROID_NS):
    return el.get("{%s}%s" % (ns, name))


def clean(el):
    for k in list(el.attrib):
        if k.startswith("{%s}" % TOOLS_NS):
            del el.attrib[k]
    for c in el:
        clean(c)
    return el


def merge_manifest(libs):
    tree = ET.parse(os.path.join(BASE, "src", "main", "AndroidManifest.xml"))
    root = tree.getroot()
    app = root.find("application")
    by_name = {(c.tag, attr(c, "name")): c for c in app}
    perms = {attr(c, "name") for c in root.findall("uses-permission")}
    for lib in libs:
        path = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", PACKAGE)
        lroot = ET.fromstring(text)
        for p in lroot.findall("uses-permission"):
            if attr(p, "name") not in perms and p.get("{%s}node" % TOOLS_NS) != "remove":
                perms.add(attr(p, "name"))
                root.insert(0, clean(p))
        lapp = lroot.find("application")
        if lapp is None:
            continue
        for c in lapp:
            if c.get("{%s}node" % TOOLS_NS) == "remove":
                continue
            key = (c.tag, attr(c, "name"))
            if key in by_name:
                have = {(g.tag, attr(g, "name")) for g in by_name[key]}
                for g in c:
                    if (g.tag, attr(g, "name")) not in have or g.tag == "intent-filter":
                        by_name[key].append(clean(g))
            else:
                by_name[key] = clean(c)
                app.append(c)
    os.makedirs(OUT, exist_ok=True)
    out = os.path.join(OUT, "AndroidManifest.xml")
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out


def lib_package(lib):
    path = os.path.join(lib, "AndroidManifest.xml")
    return ET.parse(path).getroot().get("package") if os.path.exists(path) else None


def read_symbols(path):
    out = {}
    for line in open(path):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3])
    return out


def write_r(package, symbols, values):
    lines = [f"package {package};\n\npublic final class R {{"]
    types = sorted({t for t, _ in symbols})
    for t in types:
        lines.append(f"  public static final class {t} {{")
        for (tt, name) in sorted(symbols):
            if tt != t or (t, name) not in values:
                continue
            jtype, value = values[(t, name)]
            lines.append(f"    public static {jtype} {name} = {value};")
        lines.append("  }")
    lines.append("}")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def aapt(libs, manifest):
    res_dirs = [app_res()] + [os.path.join(l, "res") for l in libs if os.path.isdir(os.path.join(l, "res"))]
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-I", FRAMEWORK,
           "-M", manifest, "-J", GEN, "--output-text-symbols", OUT, "-F", os.path.join(OUT, "resources.ap_")]
    for d in res_dirs:
        cmd += ["-S", d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    values = read_symbols(os.path.join(OUT, "R.txt"))
    done = {PACKAGE}
    for lib in libs:
        pkg, rtxt = lib_package(lib), os.path.join(lib, "R.txt")
        if pkg and pkg not in done and os.path.exists(rtxt):
            done.add(pkg)
            write_r(pkg, read_symbols(rtxt), values)
    build_config = os.path.join(GEN, *PACKAGE.split("."), "BuildConfig.java")
    open(build_config, "w").write(
        f"package {PACKAGE};\n\npublic final class BuildConfig {{\n"
        f"  public static final boolean DEBUG = true;\n"
        f"  public static final String APPLICATION_ID = \"{PACKAGE}\";\n"
        f"  public static final String BUILD_TYPE = \"debug\";\n"
        f"  public static final int VERSION_CODE = 1;\n"
        f"  public static final String VERSION_NAME = \"1.0\";\n}}\n")


def test_config(manifest):
    d = os.path.join(TARGET, "generated-test-resources", "aapt", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.abspath(manifest)}\n"
                f"android_resource_apk={os.path.abspath(os.path.join(OUT, 'resources.ap_'))}\n"
                f"android_custom_package={PACKAGE}\n")


def main():
    os.makedirs(OUT, exist_ok=True)
    mirror_sources()
    libs = unpack_aars("main", os.path.join(TARGET, "classes"))
    unpack_aars("test", os.path.join(TARGET, "test-classes"))
    manifest = merge_manifest(libs)
    inputs = hashlib.sha1()
    for root, _, files in sorted(os.walk(os.path.join(BASE, "src", "main", "res"))):
        for f in sorted(files):
            inputs.update(f.encode() + open(os.path.join(root, f), "rb").read())
    inputs.update(open(manifest, "rb").read() + "\n".join(libs).encode())
    stamp = os.path.join(OUT, ".inputs")
    if not (os.path.exists(stamp) and open(stamp).read() == inputs.hexdigest() and os.path.isdir(GEN)):
        aapt(libs, manifest)
        open(stamp, "w").write(inputs.hexdigest())
    test_config(manifest)


main()
