#!/usr/bin/env python3
"""Writes the game's placeholder art and sound and its scene files under src/main/resources.

Art is one flat colour per image, sized as the code lays it out; sound is a silent MIDI file.
Scene files follow the layout in README.md ("Scene files"). Run from the project root.
"""
import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def write(path, data):
    path = os.path.join(ROOT, path.lstrip("/"))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def png(path, w, h, rgba):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    row = b"\0" + bytes(rgba) * w
    body = zlib.compress(row * h, 9)
    write(path, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
          + chunk(b"IDAT", body) + chunk(b"IEND", b""))


def midi(path):
    # One track holding only a rest of one bar and its end.
    track = b"\x00\xff\x51\x03\x07\xa1\x20" + b"\x83\x60\xff\x2f\x00"
    write(path, b"MThd" + struct.pack(">IHHH", 6, 0, 1, 480) + b"MTrk" + struct.pack(">I", len(track)) + track)


DARK = (43, 27, 18, 255)
BROWN = (140, 106, 72, 255)
GOLD = (192, 138, 67, 255)
BLUE = (69, 86, 107, 255)
CLEAR = (0, 0, 0, 0)

IMAGES = {
    # logo and splash
    "/logo/logo0.png": (48, 48, GOLD), "/logo/logo1.png": (48, 48, GOLD), "/logo/logo2.png": (48, 48, GOLD),
    "/logo/logo3.png": (48, 48, BROWN), "/logo/logo4.png": (48, 48, BROWN), "/logo/logo5.png": (48, 48, DARK),
    "/logo/logo51.png": (48, 48, BROWN), "/logo/logo52.png": (48, 48, GOLD), "/logo/bg.png": (320, 240, DARK),
    "/logo/last.png": (240, 120, DARK),
    "/img/loadingBar.png": (200, 8, GOLD), "/img/cover.png": (320, 240, DARK),
    "/img/ani0.png": (160, 60, BROWN), "/img/ani1.png": (160, 60, BLUE), "/img/ani2.png": (320, 220, DARK),
    "/img/ani3.png": (320, 60, BROWN),
    # title menu
    "/img/bottom.png": (160, 60, DARK), "/img/menuwords.png": (80, 112, CLEAR), "/img/menuarrow.png": (8, 12, GOLD),
    "/img/back.png": (320, 240, DARK), "/img/jinduban.png": (148, 26, BROWN), "/img/general12.png": (20, 140, GOLD),
    "/img/general5.png": (84, 10, GOLD), "/img/affirm.png": (160, 60, DARK), "/img/yesno.png": (60, 16, GOLD),
    "/img/readrecord.png": (140, 16, CLEAR), "/img/gmsound.png": (160, 30, CLEAR),
    "/img/gmsoundframe.png": (100, 36, BROWN), "/img/gmsoundN.png": (60, 28, CLEAR),
    "/img/gmselected.png": (60, 28, GOLD), "/img/gmmain.png": (160, 30, CLEAR), "/img/gmmainY.png": (60, 28, GOLD),
    "/img/gmmainu.png": (60, 28, CLEAR),
    # play
    "/img/gamebottomFrame.png": (100, 30, DARK), "/img/gamebottomFrame1.png": (140, 30, DARK),
    "/img/gamebottom2.png": (90, 20, DARK), "/img/gameOver.png": (160, 60, DARK), "/img/ren.png": (6, 8, GOLD),
    "/img/smallmapframe.png": (100, 40, DARK), "/img/smallmapwords.png": (40, 24, CLEAR),
    "/img/gmworldsY.png": (60, 28, CLEAR), "/img/scene/scene0.png": (128, 48, BROWN),
    "/img/scene/scene1.png": (128, 48, BLUE),
    # in-game menu
    "/img/gmtitle.png": (40, 112, CLEAR), "/img/gamemenuTitle.png": (240, 21, DARK),
    "/img/gmbigframe.png": (240, 197, DARK), "/img/gmsmall.png": (240, 98, DARK), "/img/gmreturn.png": (240, 22, DARK),
    "/img/gmactorframe.png": (40, 14, BROWN), "/img/gmactorselect.png": (22, 22, CLEAR),
    "/img/gmproperty.png": (40, 98, CLEAR), "/img/gmweapon.png": (40, 42, CLEAR), "/img/blood.png": (57, 7, GOLD),
    "/img/gmbagframe.png": (40, 16, BROWN), "/img/gmbagw.png": (120, 28, CLEAR),
    "/img/gmtaskcomple.png": (20, 20, GOLD), "/img/gmwordsn.png": (60, 28, CLEAR), "/img/gmview.png": (100, 169, CLEAR),
    "/img/gmviewframe.png": (150, 97, DARK), "/img/gmviewarrow.png": (5, 4, GOLD), "/img/gmhelp.png": (236, 170, DARK),
    # numbered images: frames, digit strips, icons, effects, sheets
    "/res/5/1.png": (12, 12, BROWN), "/res/5/5.png": (72, 8, GOLD), "/res/5/6.png": (66, 8, GOLD),
    "/res/5/7.png": (60, 8, GOLD), "/res/5/8.png": (60, 8, GOLD), "/res/5/9.png": (22, 22, BROWN),
    "/res/5/12.png": (40, 98, CLEAR),
    "/res/3/70.png": (96, 24, GOLD), "/res/3/26.png": (96, 24, GOLD), "/res/3/5.png": (96, 24, CLEAR),
    "/res/100.png": (96, 1008, (200, 160, 110, 255)), "/res/101.png": (96, 24, (200, 160, 110, 255)),
    "/res/110.png": (64, 96, (90, 150, 200, 255)), "/res/111.png": (64, 96, (210, 190, 60, 255)),
    "/res/112.png": (64, 96, (60, 90, 210, 255)), "/res/113.png": (64, 96, (190, 50, 40, 255)),
    "/res/114.png": (64, 96, (120, 90, 60, 255)), "/res/115.png": (64, 96, (110, 110, 110, 255)),
    "/res/116.png": (64, 96, (160, 160, 60, 255)), "/res/120.png": (64, 96, (120, 40, 120, 255)),
}
for icon in range(10):
    IMAGES["/res/2/%d.png" % icon] = (22, 22, (60 + icon * 18, 140, 200 - icon * 15, 255))


def scene(path, theme, banner, columns, rows, open_rows, open_side, actors, exits):
    tiles = bytearray()
    for r in range(rows):
        for c in range(columns):
            edge = r in (0, rows - 1) or c in (0, columns - 1)
            opening = r in open_rows and c == (columns - 1 if open_side == "right" else 0)
            tiles.append(1 if edge and not opening else 0)
    data = struct.pack(">hhbh", 16, 0, theme, banner) + bytes([columns, rows]) + bytes(tiles)
    data += struct.pack(">b", len(actors))
    for kind, kind_type, ident, x, y, a, b in actors:
        data += struct.pack(">bhbhhhh", kind, kind_type, ident, x, y, a, b)
    data += struct.pack(">b", len(exits))
    for e in exits:
        data += struct.pack(">7h", *e)
    write(path, data)


def main():
    for path, (w, h, colour) in IMAGES.items():
        png(path, w, h, colour)
    for path in ("/logo/sound1.mid", "/back.mid", "/sound/track0.mid"):
        midi(path)
    # kind, type, id, x, y, itemKind, itemIndex
    scene("/scene/scene0.bin", 0, 5, 40, 15, range(8, 13), "right", [
        (2, 10, 0, 80, 120, 0, 0),      # sign (DialogTrigger)
        (1, 12, 1, 140, 120, 0, 0),     # switch, lock type 0
        (2, 11, 2, 200, 120, 0, 0),     # machine door (LockedDoor)
        (2, 9, 3, 260, 120, 0, 0),      # red door
        (2, 7, 4, 320, 120, 0, 5),      # yellow chest: blue key
        (2, 8, 5, 380, 120, 2, 0),      # blue chest: tablet fragment 0
        (2, 1, 6, 440, 120, 1, 0),      # explorer, unlocks hero 1
    ], [(616, 120, 24, 80, 1, 48, 160)])
    scene("/scene/scene1.bin", 1, -1, 40, 15, range(8, 13), "left", [
        (2, 14, 0, 100, 120, 1, 1),     # yellow chest: weapon 1
        (2, 22, 1, 160, 120, 0, 0),     # yellow chest: health potion
        (2, 25, 2, 220, 120, 0, 10),    # yellow chest: helmet
        (2, 15, 3, 280, 120, 2, 1),     # blue chest: tablet fragment 1
        (2, 23, 4, 340, 120, 0, 16),    # blue chest: gold coin
        (0, 0, 5, 460, 60, 0, 0),       # bat
    ], [(0, 120, 24, 80, 0, 590, 160)])


if __name__ == "__main__":
    main()
