#!/usr/bin/env python3
"""Android part of the Maven build (no Android Gradle plugin here).

1. Puts the classes of every AAR dependency (classes.jar, libs/*.jar) into the build's classes folder.
2. Rewrites the AARs' resources into a form Debian's aapt (v1, API 29) accepts.
3. Runs aapt once: the app's R (final ids) and resources.ap_, the file Robolectric loads.
4. Writes each library package's R from its R.txt, with the app's values.
5. Writes Robolectric's com/android/tools/test_config.properties.

Usage: android_resources.py [build dir]   (default: target)
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
AARS = os.path.join(BUILD, "aars")
WORK = os.path.join(BUILD, "android")
CLASSES = os.path.join(BUILD, "classes")
GEN = os.path.join(BUILD, "generated-sources", "r")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src", "main", "res")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.belrivan.bico"


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    names = {}
    for m in re.finditer(r"spec resource 0x\w+ android:(\w+)/([\w.]+):", out):
        names.setdefault(m.group(1), set()).add(m.group(2))
    return names


def unpack_aars():
    """Each AAR once: its files under WORK/aar/NAME, its classes into CLASSES."""
    libs = []
    os.makedirs(CLASSES, exist_ok=True)
    for aar in sorted(os.listdir(AARS)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        dest = os.path.join(WORK, "aar", name)
        if not os.path.exists(os.path.join(dest, ".done")):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(AARS, aar)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, "classes.jar")]
            libdir = os.path.join(dest, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith("META-INF/")])
            open(os.path.join(dest, ".done"), "w").close()
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([\w.]+)"', manifest).group(1)
        libs.append((name, dest, package))
    return libs


def rewrite(text, fw, macros):
    """One AAR resource file made readable by aapt v1."""
    text = re.sub(r"<id(\s+name=)", r'<item type="id"\1', text)
    text = re.sub(r"<id(\s[^>]*)/>", lambda m: '<item type="id"' + m.group(1) + "/>", text)
    text = text.replace("</id>", "</item>")
    # format= on android: attrs inside styleables; unknown framework attrs become local ones
    def styleable_attr(m):
        attrs = m.group(1)
        name = re.search(r'name="android:(\w+)"', attrs)
        if not name:
            return m.group(0)
        rest = re.sub(r'\s*name="[^"]*"', "", attrs)
        if name.group(1) in fw.get("attr", ()):
            return '<attr name="android:%s"%s/>' % (name.group(1), re.sub(r'\s*format="[^"]*"', "", rest))
        if "format=" not in rest:
            rest += ' format="float|reference"'
        return '<attr name="android_%s" %s/>' % (name.group(1), rest.strip())
    text = re.sub(r"<attr\s([^>]*?)\s*/>", styleable_attr, text)
    # style items and XML attributes naming framework attrs aapt v1 doesn't know
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in fw.get("attr", ()) else "", text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in fw.get("attr", ()) else "", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    return text


def unknown_framework_refs(text, fw):
    for kind, name in re.findall(r"@android:(\w+)/([\w.]+)", text):
        if name not in fw.get(kind, ()):
            return True
    return False


def prepare_library_res(libs, fw):
    out_root = os.path.join(WORK, "res")
    stamp = os.path.join(out_root, ".done")
    dirs = []
    macros = {}
    for _, dest, _ in libs:
        for path in sorted(_files(os.path.join(dest, "res"))):
            if "/values" in path and path.endswith(".xml"):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>',
                                     open(path, encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2).strip()
    ids = set()
    for name, dest, _ in libs:
        res = os.path.join(dest, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        target = os.path.join(out_root, name)
        dirs.append(target)
        if os.path.exists(stamp):
            continue
        for folder in os.listdir(res):
            version = re.search(r"-v(\d+)", folder)
            if version and int(version.group(1)) > 29:
                continue
            for fname in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, fname)
                dst = os.path.join(target, folder, fname)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                if not fname.endswith(".xml"):
                    shutil.copyfile(src, dst)
                    continue
                text = open(src, encoding="utf-8").read()
                ids.update(re.findall(r"@\+?id/([\w.]+)", text))
                text = rewrite(text, fw, macros)
                if unknown_framework_refs(text, fw):
                    if folder.startswith("values"):
                        text = re.sub(r'\s*<item name="[^"]+">\s*@android:\w+/[\w.]+\s*</item>',
                                      lambda m: "" if unknown_framework_refs(m.group(0), fw) else m.group(0),
                                      text)
                    else:
                        continue
                open(dst, "w", encoding="utf-8").write(text)
    # ids that library layouts use with @id/ before any layout defines them
    idres = os.path.join(out_root, "zz-ids")
    if not os.path.exists(stamp):
        os.makedirs(os.path.join(idres, "values"), exist_ok=True)
        with open(os.path.join(idres, "values", "ids.xml"), "w") as f:
            f.write("<resources>\n%s</resources>\n" % "".join(
                '  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
        open(stamp, "w").close()
    return dirs + [idres]


def _files(top):
    for base, _, names in os.walk(top):
        for n in names:
            yield os.path.join(base, n)


def run_aapt(res_dirs):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST]
    if os.path.isdir(APP_RES):
        cmd += ["-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(BUILD, "resources.ap_")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit("aapt failed")


def app_r():
    path = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    text = re.sub(r"/\*.*?\*/", "", open(path, encoding="utf-8").read(), flags=re.S)
    text = re.sub(r"\n\s*\n", "\n", text)
    open(path, "w", encoding="utf-8").write(text)
    values = {}
    for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", text, re.S):
        for m in re.finditer(r"public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);", body):
            values[(cls, m.group(2))] = (m.group(1), " ".join(m.group(3).split()))
    return values


def library_r(libs, values):
    done = {APP_PACKAGE}
    for _, dest, package in libs:
        rtxt = os.path.join(dest, "R.txt")
        if package in done or not os.path.exists(rtxt) or not os.path.getsize(rtxt):
            continue
        done.add(package)
        classes = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split()
            if len(parts) < 3:
                continue
            kind, cls, name = parts[0], parts[1], parts[2]
            value = values.get((cls, name), (kind, "{}" if kind == "int[]" else "0"))[1]
            classes.setdefault(cls, []).append("    public static final %s %s = %s;" % (kind, name, value))
        body = "".join("  public static final class %s {\n%s\n  }\n" % (c, "\n".join(f))
                       for c, f in sorted(classes.items()))
        folder = os.path.join(GEN, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def robolectric_config():
    folder = os.path.join(BUILD, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(BUILD, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    fw = framework_attrs()
    libs = unpack_aars()
    run_aapt(prepare_library_res(libs, fw))
    library_r(libs, app_r())
    robolectric_config()


if __name__ == "__main__":
    main()
