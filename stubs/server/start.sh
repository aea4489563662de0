#!/bin/bash
# Starts the stand-in backend: compiles stubs/server into target/stubs/classes, runs
# vgostub.StubServer in the background (127.0.0.1:80 and :443, log target/stubs/server.log) and
# waits until it answers; then starts a loopback MQTT broker (port 1883, anonymous) for the push
# job when Debian's mosquitto is installed. Run from anywhere; works in the project root. Arguments
# go to the server's JVM (e.g. -Dvgostub.tokenLife=20).
set -e
cd "$(dirname "$0")/../.."
mkdir -p target/stubs/classes

answering() {
	exec 3<>/dev/tcp/127.0.0.1/80 || return 1
	printf 'GET /__vgostub HTTP/1.0\r\nHost: localhost\r\n\r\n' >&3
	grep -q vgostub <&3
	local ok=$?
	exec 3<&-
	return $ok
}

if answering 2>/dev/null; then
	echo "stub server already running"
else
	javac -encoding UTF-8 -nowarn -d target/stubs/classes stubs/server/vgostub/*.java
	nohup java "$@" -cp target/stubs/classes vgostub.StubServer >> target/stubs/server.log 2>&1 &
	echo $! > target/stubs/server.pid
	for i in $(seq 1 60); do
		if answering 2>/dev/null; then break; fi
		if ! kill -0 "$(cat target/stubs/server.pid)" 2>/dev/null; then
			echo "stub server failed to start:" >&2
			tail -20 target/stubs/server.log >&2
			exit 1
		fi
		sleep 0.5
	done
	answering 2>/dev/null || { echo "stub server does not answer" >&2; exit 1; }
	echo "stub server running (pid $(cat target/stubs/server.pid))"
fi

MOSQUITTO=$(command -v mosquitto || ls /usr/sbin/mosquitto 2>/dev/null || true)
if [ -n "$MOSQUITTO" ]; then
	if (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
		echo "MQTT broker already on 1883"
	else
		cat > target/stubs/mosquitto.conf <<CONF
listener 1883 127.0.0.1
allow_anonymous true
user root
pid_file $PWD/target/stubs/mosquitto.pid
log_dest file $PWD/target/stubs/mosquitto.log
CONF
		"$MOSQUITTO" -c target/stubs/mosquitto.conf -d
		for i in $(seq 1 20); do
			(exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null && break
			sleep 0.25
		done
		echo "MQTT broker on 127.0.0.1:1883"
	fi
else
	echo "mosquitto not installed: no MQTT broker (push stays unconnected)"
fi
