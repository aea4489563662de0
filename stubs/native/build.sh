#!/bin/bash
# Builds the engine stand-ins of this folder into $1 (target/native): libwsengine.so (the core,
# with the licence check) and the three JNI libraries the app's wrappers load, linked to it.
# Run by Maven at generate-sources; surefire finds them through -Djava.library.path.
set -e
out=$1
jdk=${2:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
src=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
cc="gcc -shared -fPIC -O2 -I$jdk/include -I$jdk/include/linux -I$src"
$cc -o "$out/libwsengine.so" "$src/wsengine.c"
for lib in wsengine-jni SDL2 application; do
	$cc -o "$out/lib$lib.so" "$src/$lib.c" -L"$out" -lwsengine -Wl,-rpath,'$ORIGIN'
done
