#!/usr/bin/env bash
# Lays out target/sources/main: the sources of src/main/java less the pom's <excluded.sources>
# (paths relative to src/main/java, a file or a folder each; shell globs allowed).
set -euo pipefail
out=target/sources/main
rm -rf "$out"
mkdir -p "$(dirname "$out")"
cp -a src/main/java "$out"
shopt -s globstar nullglob
for entry in ${1:-}; do
    matched=0
    for path in "$out"/$entry; do
        rm -rf "$path"
        matched=1
    done
    [ "$matched" = 1 ] || echo "sources.sh: excluded entry matches nothing: $entry" >&2
done
echo "sources.sh: $(find "$out" -name '*.java' -o -name '*.kt' | wc -l) source files in the build"
