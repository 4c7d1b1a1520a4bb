#!/bin/bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars): their classes go to
# target/classes (test-only ones to target/test-classes); then Debian's aapt makes R for the
# app and for every AAR that has resources, and target/resources.ap_ for Robolectric.
set -e
target="$(cd "$1" && pwd)"; framework="$2"
cd "$(dirname "$0")/.."
unpack() { # aar folder, classes destination
    local dest="$2"; mkdir -p "$dest"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local name; name=$(basename "$aar" .aar)
        local dir="$target/aar-unpacked/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        fi
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$j" ] && (cd "$dest" && jar xf "$j")
        done
        rm -rf "$dest/META-INF"
    done
}
unpack "$target/aars" "$target/classes"
mkdir -p "$target/test-only-aars"
for aar in "$target"/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    [ -e "$target/aars/$(basename "$aar")" ] || cp "$aar" "$target/test-only-aars/"
done
unpack "$target/test-only-aars" "$target/test-classes"

res_args=(-S src/main/res); packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" "${assets[@]}" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# the app keeps its own com/gartatec/hngh/Manifest.java: drop the ones aapt writes
find "$gen" -name Manifest.java -delete
