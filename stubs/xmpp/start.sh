#!/bin/bash
# Starts ufood's chat server (prosody, 127.0.0.1:5222, domain localhost) in the background
# with stubs/xmpp/prosody.cfg.lua, unless it is already running; waits until the port answers.
set -e
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
dir=/tmp/ufood-xmpp
port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! command -v prosody > /dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y prosody
fi
if ! port_open; then
    mkdir -p "$dir/data"
    setsid nohup prosody --config "$cfg" -F > "$dir/stdout.log" 2>&1 < /dev/null &
    for i in $(seq 1 100); do
        port_open && break
        sleep 0.1
    done
fi
port_open || { echo "prosody did not start; see $dir/stdout.log and $dir/prosody.log" >&2; exit 1; }
