#!/usr/bin/env bash
# Unpacks each AAR the build copied (its classes.jar into the class output, test-only ones into
# the test output), then makes R and the resource package Robolectric reads with Debian's aapt
# from src/main/res, the manifest and the res/ of each AAR.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
python3 - "$target" <<'PY'
import os, sys, zipfile, io
target = sys.argv[1]
test_only = ('androidx.test.', 'androidx.tracing.')
for name in sorted(os.listdir(os.path.join(target, 'aar-files'))):
    aar = os.path.join(target, 'aar-files', name)
    out = os.path.join(target, 'aars', name[:-4])
    stamp = os.path.join(out, '.unpacked')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        continue
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
        if 'classes.jar' in z.namelist():
            classes = 'test-classes' if name.startswith(test_only) else 'classes'
            with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as c:
                c.extractall(os.path.join(target, classes))
    open(stamp, 'w').close()
PY
args=(); pkgs=()
for aar in "$target"/aars/*/; do
    # androidx parts come only with Play services 17; their attrs clash with the support library's
    case "$(basename "$aar")" in androidx.*) continue ;; esac
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    if [ -f "$aar/AndroidManifest.xml" ] && [ -d "$aar/res" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
pkgs+=(com.renrinix.freeflight3 com.renrinix.freeflight3.piloting com.renrinix.freeflight3.ARRoadPlan com.renrinix.freeflight3.ARWelcome)
mkdir -p "$target/included-src"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
    $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
    -I "$framework" -F "$target/freeflight.ap_" -J "$target/included-src" \
    --extra-packages "$extra"
