/*
 * Stand-in for the panel's screen snapshot tool sample_snap (a program of the device's system
 * image, run by the app as "sample_snap 1 NAME"), which writes the screen to
 * /mnt/sdcard/Pictures/NAME.bmp. This host has no screen to read: it writes a 3840x2160 picture
 * (the panel's size) in one plain colour, the same as the SurfaceControl stand-in's. The path is
 * the machine's, shared by every run on it: the picture is written whole under a name of this
 * process and then renamed into place, so that no reader meets a part-written picture.
 * Built by the pom into target/native, which the tests' PATH holds.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define WIDTH 3840
#define HEIGHT 2160
#define DIR "/mnt/sdcard/Pictures/"

static void le32(unsigned char *p, unsigned v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

int main(int argc, char **argv) {
    if (argc < 3 || strcmp(argv[1], "1") != 0) {
        fprintf(stderr, "usage: sample_snap 1 NAME\n");
        return 2;
    }
    mkdir("/mnt/sdcard", 0777);
    mkdir(DIR, 0777);
    char path[4096];
    char part[4200];
    snprintf(path, sizeof path, DIR "%s.bmp", argv[2]);
    snprintf(part, sizeof part, "%s.%d", path, (int) getpid());
    FILE *out = fopen(part, "wb");
    if (out == NULL) {
        perror(part);
        return 1;
    }
    unsigned row = WIDTH * 3, size = row * HEIGHT;
    unsigned char header[54] = {'B', 'M'};
    le32(header + 2, 54 + size);
    le32(header + 10, 54);
    le32(header + 14, 40);
    le32(header + 18, WIDTH);
    le32(header + 22, HEIGHT);
    header[26] = 1;
    header[28] = 24;
    le32(header + 34, size);
    fwrite(header, 1, sizeof header, out);
    unsigned char *line = malloc(row);
    for (unsigned x = 0; x < WIDTH; x++) {
        line[3 * x] = 0x8B; line[3 * x + 1] = 0x7D; line[3 * x + 2] = 0x60;
    }
    for (unsigned y = 0; y < HEIGHT; y++) {
        fwrite(line, 1, row, out);
    }
    free(line);
    return fclose(out) == 0 && rename(part, path) == 0 ? 0 : 1;
}
