#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AAR libraries, merges the manifest and
runs Debian's aapt v1 to make R (the app's and each library's) and target/resources.ap_.

Usage: python3 tools/android_resources.py <framework-res.apk>   (run from the project directory)
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
TARGET = "target"
AARS = os.path.join(TARGET, "aars")
CLASSES = os.path.join(TARGET, "classes")


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AARS, name)
    if not os.path.exists(os.path.join(out, ".done")):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith("module-info.class") or entry.startswith("META-INF/versions"):
                            continue
                        z.extract(entry, CLASSES)
        patch_res(out)
        open(os.path.join(out, ".done"), "w").close()
    return out


def patch_res(out):
    """Makes an AAR's res readable by aapt v1 linking against API 29."""
    res = os.path.join(out, "res")
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    declared = set()
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
            declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', new))
            declared.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', new))
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    rtxt = os.path.join(out, "R.txt")
    if os.path.exists(rtxt):
        ids = [l.split()[2] for l in open(rtxt) if l.startswith("int id ")]
        missing = [i for i in ids if i not in declared]
        if missing:
            os.makedirs(os.path.join(res, "values"), exist_ok=True)
            with open(os.path.join(res, "values", "aar_ids.xml"), "w") as f:
                f.write("<resources>\n")
                f.writelines('<item type="id" name="%s"/>\n' % i for i in missing)
                f.write("</resources>\n")


def key(element):
    return element.tag, element.get("{%s}name" % ANDROID)


def clean(element):
    for attr in list(element.attrib):
        if attr.startswith("{%s}" % TOOLS):
            del element.attrib[attr]
    for child in element:
        clean(child)
    return element


def merge(target, source):
    """Adds source's children to target, one element per tag and android:name."""
    existing = {key(c): c for c in target}
    for child in source:
        if child.get("{%s}node" % TOOLS) == "remove":
            continue
        if key(child) in existing:
            merge(existing[key(child)], child)
        else:
            target.append(clean(child))
            existing[key(child)] = child


def main():
    framework = sys.argv[1]
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", TOOLS)
    aars = [p for p in open(os.path.join(TARGET, "aars.txt")).read().strip().split(os.pathsep) if p]
    os.makedirs(CLASSES, exist_ok=True)
    dirs = [unpack(aar) for aar in aars]

    manifest = ET.parse("src/main/AndroidManifest.xml").getroot()
    package = manifest.get("package")
    application = manifest.find("application")
    packages = []
    for d in dirs:
        text = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        lib = ET.fromstring(text.replace("${applicationId}", package))
        if lib.get("package") not in packages + [package]:
            packages.append(lib.get("package"))
        if lib.find("application") is not None:
            merge(application, lib.find("application"))
    os.makedirs(os.path.join(TARGET, "android"), exist_ok=True)
    merged = os.path.join(TARGET, "android", "AndroidManifest.xml")
    ET.ElementTree(manifest).write(merged, encoding="utf-8", xml_declaration=True)

    generated = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged, "-S", "src/main/res"]
    for d in dirs:
        if os.path.isdir(os.path.join(d, "res")):
            command += ["-S", os.path.join(d, "res")]
    command += ["-I", framework, "--extra-packages", ":".join(packages),
                "-J", generated, "-F", os.path.join(TARGET, "resources.ap_")]
    sys.exit(subprocess.call(command))


if __name__ == "__main__":
    main()
