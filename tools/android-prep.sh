#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied (classes into target/classes, or
# target/test-classes for the test-only ones) and runs Debian's aapt over the app's
# and the libraries' resources: R classes for every package, and the resources apk
# (with assets) that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
work=$target/aar/unpacked
rdir=$target/generated-sources/r
mkdir -p "$work" "$rdir" "$target/classes" "$target/test-classes"

res_args=()
packages=()
unpack() { # aar, classes dir
    local dir=$work/$(basename "$1" .aar)-$(echo "$1" | md5sum | cut -c1-8)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    [ "$2" = "$target/classes" ] || return 0
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}

while IFS= read -r aar; do
    unpack "$target/aar/main/$aar" "$target/classes"
done < <(cd "$target/aar/main" && find . -name '*.aar' | sort)

while IFS= read -r aar; do
    [ -f "$target/aar/main/$aar" ] || unpack "$target/aar/test/$aar" "$target/test-classes"
done < <(cd "$target/aar/test" && find . -name '*.aar' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$rdir" -F "$target/resources.ap_" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra"
