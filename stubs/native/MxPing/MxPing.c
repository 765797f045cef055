/*
 * A stand-in for the original native library MxPing (the "C Ping DLL" behind
 * com.hp.mx.core.protocol.icmp.IcmpEcho): sends ICMP echo requests to one
 * device and waits for its echo reply, on Linux.
 *
 * It first opens an unprivileged ICMP "ping socket" (SOCK_DGRAM, IPPROTO_ICMP,
 * allowed when the process's group is inside net.ipv4.ping_group_range) and
 * otherwise a raw ICMP socket (root or CAP_NET_RAW).  IPv4 and IPv6 addresses
 * and host names are accepted.
 *
 * sendPing returns:
 *   0  the device answered an echo request
 *   1  no answer after nRetries + 1 requests, each waiting nTimeOut seconds
 *   2  the device name is null or does not resolve
 *   3  no ICMP socket could be opened or used (no permission)
 */
#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <netinet/icmp6.h>
#include <netinet/in.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <sys/types.h>
#include <unistd.h>

#define PING_REPLIED     0
#define PING_NO_REPLY    1
#define PING_BAD_NAME    2
#define PING_NO_SOCKET   3

#define PAYLOAD_SIZE     32

/* Trace level set by setDebug; above 0 the library reports each step on stderr. */
static volatile int ourDebugLevel = 0;

/* Identifies the requests of this process on a raw socket (ping sockets get their own from the kernel). */
static unsigned short ourSequence = 0;

static void trace(int level, const char *what, const char *device, int value)
{
    if (ourDebugLevel >= level)
    {
        fprintf(stderr, "MxPing: %s %s (%d)\n", what, device, value);
    }
}

/* The Internet checksum (RFC 1071) over len bytes. */
static unsigned short checksum(const void *data, size_t len)
{
    const unsigned char *bytes = (const unsigned char *) data;
    unsigned long sum = 0;
    size_t i;

    for (i = 0; i + 1 < len; i += 2)
    {
        sum += (bytes[i] << 8) | bytes[i + 1];
    }
    if (len & 1)
    {
        sum += bytes[len - 1] << 8;
    }
    while (sum >> 16)
    {
        sum = (sum & 0xffff) + (sum >> 16);
    }
    return htons((unsigned short) ~sum);
}

/* Opens a ping socket, or a raw socket when ping sockets are not allowed; *raw tells which. */
static int openIcmpSocket(int family, int *raw)
{
    int protocol = (family == AF_INET6) ? IPPROTO_ICMPV6 : IPPROTO_ICMP;
    int fd = socket(family, SOCK_DGRAM, protocol);

    *raw = 0;
    if (fd < 0)
    {
        fd = socket(family, SOCK_RAW, protocol);
        *raw = 1;
    }
    return fd;
}

/*
 * Tells whether the packet is the echo reply to the request with this id and sequence.
 * A raw IPv4 socket hands over the IP header too; a ping socket rewrites the id itself.
 */
static int isReply(const unsigned char *packet, ssize_t len, int family, int raw,
                   unsigned short id, unsigned short seq)
{
    if (family == AF_INET)
    {
        const struct icmphdr *icmp;
        if (raw)
        {
            size_t headerLen;
            if (len < (ssize_t) sizeof(struct ip))
            {
                return 0;
            }
            headerLen = ((const struct ip *) packet)->ip_hl * 4;
            packet += headerLen;
            len -= headerLen;
        }
        if (len < (ssize_t) sizeof(struct icmphdr))
        {
            return 0;
        }
        icmp = (const struct icmphdr *) packet;
        return icmp->type == ICMP_ECHOREPLY && ntohs(icmp->un.echo.sequence) == seq
            && (!raw || ntohs(icmp->un.echo.id) == id);
    }
    else
    {
        const struct icmp6_hdr *icmp6 = (const struct icmp6_hdr *) packet;
        if (len < (ssize_t) sizeof(struct icmp6_hdr))
        {
            return 0;
        }
        return icmp6->icmp6_type == ICMP6_ECHO_REPLY && ntohs(icmp6->icmp6_seq) == seq
            && (!raw || ntohs(icmp6->icmp6_id) == id);
    }
}

/* Sends one echo request and waits up to timeoutMs for its reply; 1 on a reply, 0 on none, -1 on a socket error. */
static int echoOnce(int fd, int raw, const struct addrinfo *target, int timeoutMs, const char *device)
{
    unsigned char request[sizeof(struct icmp6_hdr) + PAYLOAD_SIZE];
    unsigned char reply[1500];
    unsigned short id = (unsigned short) getpid();
    unsigned short seq = ++ourSequence;
    struct timeval start, now;
    size_t i;

    memset(request, 0, sizeof(request));
    for (i = 0; i < PAYLOAD_SIZE; i++)
    {
        request[sizeof(struct icmp6_hdr) + i] = (unsigned char) ('a' + (i % 26));
    }
    if (target->ai_family == AF_INET)
    {
        struct icmphdr *icmp = (struct icmphdr *) request;
        icmp->type = ICMP_ECHO;
        icmp->un.echo.id = htons(id);
        icmp->un.echo.sequence = htons(seq);
        icmp->checksum = checksum(request, sizeof(request));
    }
    else
    {
        /* the kernel fills in the ICMPv6 checksum */
        struct icmp6_hdr *icmp6 = (struct icmp6_hdr *) request;
        icmp6->icmp6_type = ICMP6_ECHO_REQUEST;
        icmp6->icmp6_id = htons(id);
        icmp6->icmp6_seq = htons(seq);
    }

    if (sendto(fd, request, sizeof(request), 0, target->ai_addr, target->ai_addrlen) < 0)
    {
        trace(1, "send failed to", device, errno);
        return -1;
    }
    trace(2, "echo request sent to", device, seq);

    gettimeofday(&start, NULL);
    for (;;)
    {
        struct pollfd pfd;
        ssize_t len;
        long elapsed;
        int ready;

        gettimeofday(&now, NULL);
        elapsed = (now.tv_sec - start.tv_sec) * 1000L + (now.tv_usec - start.tv_usec) / 1000L;
        if (elapsed >= timeoutMs)
        {
            return 0;
        }
        pfd.fd = fd;
        pfd.events = POLLIN;
        pfd.revents = 0;
        ready = poll(&pfd, 1, (int) (timeoutMs - elapsed));
        if (ready < 0 && errno == EINTR)
        {
            continue;
        }
        if (ready <= 0)
        {
            return 0;
        }
        len = recv(fd, reply, sizeof(reply), 0);
        if (len < 0)
        {
            if (errno == EINTR)
            {
                continue;
            }
            trace(1, "receive failed from", device, errno);
            return -1;
        }
        /* on a raw socket every ICMP packet of the host arrives: skip the others */
        if (isReply(reply, len, target->ai_family, raw, id, seq))
        {
            return 1;
        }
    }
}

/*
 * Pings deviceName: up to nRetries + 1 echo requests, each waiting nTimeOut
 * seconds (at least one) for the reply.  Returns 0 when the device answered.
 */
JNIEXPORT jint JNICALL Java_com_hp_mx_core_protocol_icmp_IcmpEcho_sendPing
  (JNIEnv *env, jobject self, jstring deviceName, jint nRetries, jint nTimeOut)
{
    struct addrinfo hints, *target = NULL;
    const char *device;
    int fd, raw, attempt, result = PING_NO_REPLY;
    int timeoutMs = (nTimeOut > 0 ? nTimeOut : 1) * 1000;

    if (deviceName == NULL)
    {
        return PING_BAD_NAME;
    }
    device = (*env)->GetStringUTFChars(env, deviceName, NULL);
    if (device == NULL)
    {
        return PING_BAD_NAME;
    }

    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_RAW;
    if (getaddrinfo(device, NULL, &hints, &target) != 0 || target == NULL)
    {
        trace(1, "cannot resolve", device, 0);
        (*env)->ReleaseStringUTFChars(env, deviceName, device);
        return PING_BAD_NAME;
    }

    fd = openIcmpSocket(target->ai_family, &raw);
    if (fd < 0)
    {
        trace(1, "cannot open an ICMP socket for", device, errno);
        result = PING_NO_SOCKET;
    }
    else
    {
        trace(2, raw ? "raw socket for" : "ping socket for", device, fd);
        for (attempt = 0; attempt <= (nRetries > 0 ? nRetries : 0); attempt++)
        {
            int answered = echoOnce(fd, raw, target, timeoutMs, device);
            if (answered > 0)
            {
                result = PING_REPLIED;
                break;
            }
            if (answered < 0)
            {
                result = PING_NO_SOCKET;
                break;
            }
        }
        close(fd);
    }
    trace(1, result == PING_REPLIED ? "reply from" : "no reply from", device, result);

    freeaddrinfo(target);
    (*env)->ReleaseStringUTFChars(env, deviceName, device);
    return result;
}

/* Sets the trace level of the library (0 = silent) and returns the previous one. */
JNIEXPORT jint JNICALL Java_com_hp_mx_core_protocol_icmp_IcmpEcho_setDebug
  (JNIEnv *env, jobject self, jint outLevel)
{
    int previous = ourDebugLevel;
    ourDebugLevel = outLevel;
    return previous;
}
