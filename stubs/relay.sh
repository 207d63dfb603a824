#!/bin/sh
# Stand-in for the relay server of the RelayHost/RelayPort parameters, handed on to Debian's socat:
# it listens on 127.0.0.1 at the port given (7000 when none), reads the first line of each
# connection as host:port, connects there and copies the bytes both ways until either side closes.
#   sh stubs/relay.sh 7000
if [ "$1" = --connect ]; then
	IFS= read -r target
	exec socat - "TCP:$(printf %s "$target" | tr -d '\r')"
fi
exec socat TCP-LISTEN:"${1:-7000}",bind=127.0.0.1,reuseaddr,fork EXEC:"sh $0 --connect"
