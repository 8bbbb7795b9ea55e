#!/usr/bin/env python3
"""Resource step of the build: Debian's aapt (v1) links the app's res/ with the AARs' res/.

Usage: resources.py BUILD_DIR CLASSES_DIR   (Maven has copied the AARs to BUILD_DIR/aar-files)
Unpacks each AAR to BUILD_DIR/aars and its classes.jar and libs/*.jar into CLASSES_DIR (the compilers' and
Robolectric's class path).
Writes BUILD_DIR/generated-sources/r (R for com.quarovel.selfie and each library package),
BUILD_DIR/resources.ap_ and BUILD_DIR/generated-test-resources/com/android/tools/test_config.properties,
through which Robolectric finds the manifest, the resource package and the assets.
com.cynotec.R is hand-written: its resources get its ids from res/values/public.xml, and no R is made for it.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.quarovel.selfie"
OWN_R = {"com.cynotec"}

# aapt v1 can't read four aapt2-era constructs in the AARs' res; the copies are rewritten.
REWRITES = [
    (re.compile(r'<attr name="android:lStar"\s*/>'), ''),                       # core >= 1.7 (API 31 attr)
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),   # activity, lifecycle, savedstate
    (re.compile(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")'), r'\1\2'),  # constraintlayout
    (re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"'), r'\1'),
]
LAYOUT_IDREF = (re.compile(r'"@id/'), '"@+id/')                                 # material, stripe layouts


def copy_res(src, dst):
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        out = os.path.join(dst, rel)
        os.makedirs(out, exist_ok=True)
        for name in files:
            s, d = os.path.join(dirpath, name), os.path.join(out, name)
            if not name.endswith(".xml"):
                shutil.copyfile(s, d)
                continue
            with open(s, encoding="utf-8") as fh:
                text = fh.read()
            if rel.startswith("values"):
                for pattern, repl in REWRITES:
                    text = pattern.sub(repl, text)
            elif rel.startswith("layout"):
                text = LAYOUT_IDREF[0].sub(LAYOUT_IDREF[1], text)
            with open(d, "w", encoding="utf-8") as fh:
                fh.write(text)


def unpack_aars(build, classes):
    aars = os.path.join(build, "aars")
    files = os.path.join(build, "aar-files")
    for name in sorted(os.listdir(files)):
        out = os.path.join(aars, name[:-len(".aar")])
        if os.path.isdir(out):
            continue
        with zipfile.ZipFile(os.path.join(files, name)) as aar:
            aar.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as classes_jar:
                    classes_jar.extractall(classes)
    return aars


LSTAR = 0x01010647  # android:lStar (API 31): dropped from the styleable by REWRITES, but read by androidx.core


def add_lstar(gen):
    """Puts android:lStar back into ColorStateListItem in every generated R, as aapt2 would have."""
    for dirpath, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(dirpath, name)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            m = re.search(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)", text)
            if not m or "ColorStateListItem_android_lStar" in text:
                continue
            ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
            pos = sum(1 for i in ids if i < LSTAR)
            ids.insert(pos, LSTAR)
            text = text[:m.start()] + m.group(1) + ", ".join("0x%08x" % i for i in ids) + m.group(3) + text[m.end():]
            text = re.sub(r"(public static final int ColorStateListItem_\w+ ?= ?)(\d+);",
                          lambda f: "%s%d;" % (f.group(1), int(f.group(2)) + (int(f.group(2)) >= pos)), text)
            text = text.replace("public static final int[] ColorStateListItem = {",
                                "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int[] ColorStateListItem = {" % pos, 1)
            with open(path, "w", encoding="utf-8") as fh:
                fh.write(text)


def main(build, classes):
    aars = unpack_aars(build, classes)
    res_copies = os.path.join(build, "aar-res")
    shutil.rmtree(res_copies, ignore_errors=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        manifest = os.path.join(aars, name, "AndroidManifest.xml")
        if not os.path.exists(manifest):
            continue
        with open(manifest, encoding="utf-8") as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        res = os.path.join(aars, name, "res")
        if os.path.isdir(res) and os.listdir(res):
            copy = os.path.join(res_copies, name)
            copy_res(res, copy)
            res_dirs.append(copy)
            if package not in packages and package != PACKAGE and package not in OWN_R:
                packages.append(package)

    gen = os.path.join(build, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(build, "resources.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    # The app's assets merged with the AARs' (e.g. libphonenumber's metadata), as the Android build does.
    assets = os.path.join(build, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    for src in [os.path.join(ROOT, "src", "main", "assets")] + [os.path.join(aars, n, "assets") for n in sorted(os.listdir(aars))]:
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-J", gen, "-F", apk, "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    add_lstar(gen)

    config = os.path.join(build, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as fh:
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_resource_apk=%s\n" % apk)
        fh.write("android_merged_assets=%s\n" % assets)
        fh.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
