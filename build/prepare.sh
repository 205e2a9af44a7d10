#!/usr/bin/env bash
# Runs from Maven (generate-sources) with the resolved dependency files as $1 (':'-separated),
# and the build folder as $2.
# 1. Unpacks each AAR under target/aars/ and its classes (classes.jar, libs/*.jar) into target/classes,
#    so the compilers and the tests see them.
# 2. Runs Debian's aapt over src/main/res and each AAR's res/: the R classes of the packages below
#    and target/resources.ap_, the resource package Robolectric loads.
#    build/resources.txt then gives each package's R field its own resource where packages differ.
# 3. Fills target/staging: src/main/java and stubs/.
# 4. Writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${2:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
# Packages whose R the code imports; the R.java files in src/main/java (net, danmu, ...) stay.
packages=com.galvivo.base:com.galvivo.views:com.galvivo.player:com.galvivo.chat:com.galvivo.adv:com.galvivo.pay
packages=$packages:com.galvivo.third:com.galvivo.downloader:com.galvivo.user:com.wilbur.clingdemo

mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools"
res_args=()
IFS=':' read -r -a files <<< "${1:-}"
for file in "${files[@]}"; do
    [[ "$file" == *.aar ]] || continue
    dir=$target/aars/$(basename "$file" .aar)
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$file" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes"
        done
        # Debian's aapt reads no <id name=".."/> tags: the older <item type="id"/> form says the same.
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages=$packages:$pkg
    fi
done

rm -rf "$target/staging" "$target/r"
mkdir -p "$target/staging" "$target/r"
aapt package -f -m -J "$target/r" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" --auto-add-overlay --extra-packages "$packages" -I "$framework" \
    -F "$target/resources.ap_"

python3 - "$base" "$target" <<'EOF'
import os, re, shutil, sys
base, target = sys.argv[1], sys.argv[2]
# build/resources.txt: each R package's own resource for a name that other packages use for other things.
for line in open(os.path.join(base, 'build/resources.txt')):
    if not line.strip() or line.startswith('#'):
        continue
    package, kind, name, resource = line.split()
    path = os.path.join(target, 'r', package.replace('.', '/'), 'R.java')
    text = open(path).read()
    start = text.index('public static final class %s {' % kind)
    end = text.index('\n    }', start)
    block = text[start:end]
    value = re.search(r'public static final int %s\s*=\s*(\w+);' % resource, block).group(1)
    block = re.sub(r'\n\s*public static final int %s\s*=\s*\w+;' % name, '', block)
    block = block.replace('{', '{\n        public static final int %s=%s;' % (name, value), 1)
    open(path, 'w').write(text[:start] + block + text[end:])
for root in (os.path.join(base, 'src/main/java'), os.path.join(base, 'stubs'), os.path.join(target, 'r')):
    for folder, _, names in os.walk(root):
        for name in names:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, root)
            out = os.path.join(target, 'staging', rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copyfile(path, out)
EOF

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.galvivo.video
EOF
