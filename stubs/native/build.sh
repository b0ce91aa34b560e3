#!/bin/bash
# Builds the packet library stand-in libZeroBtApi.so (stubs/native/*.c) into $2 with gcc and the
# JDK's JNI headers ($1 = java.home). BTApiWrapper finds it through java.library.path.
set -euo pipefail
jdk="$1"; out="$2"; here=$(dirname "$0")
mkdir -p "$out"
compgen -G "$here/*.c" >/dev/null || exit 0
gcc -shared -fPIC -O2 -Wall -o "$out/libZeroBtApi.so" -I"$jdk/include" -I"$jdk/include/linux" "$here"/*.c
