#!/usr/bin/env python3
"""Writes the level data: src/main/java/unnamed/LevelData.java (pipe shapes, brick frame counts,
stars per page and per level), the 60 maps src/main/resources/map/mapN.dat and the blank pipe
images src/main/resources/bricks/ and brickgas/. Each map is built around a solution and checked
by replaying that solution under the rules of LevelScreen, Piece, PathMover and PieceGroup (the gas
flows from the pump through touching pipes; pads open their locks or walls while gas reaches them).
Run from the project root: python3 tools/make_levels.py [--solutions]
"""
import random, re, struct, sys, zlib

SRC = open('src/main/java/unnamed/LevelScreen.java', encoding='utf-8').read()

# ---- the levels' pieces, as LevelScreen.resetLevel sets them -----------------------------------
def read_levels():
    body = SRC[SRC.index('switch (this.level)'):SRC.index('this.loadMap(this.level)')]
    parts = re.split(r'case (\d+): \{', body)[1:]
    out = {}
    for i in range(0, len(parts), 2):
        txt = parts[i + 1]
        def arr(name):
            m = re.search(r'this\.' + name + r' = new int\[\]\[\]\{(.*?)\};', txt)
            return None if not m else [[int(x) for x in re.findall(r'-?\d+', g)] for g in re.findall(r'\{([-\d, ]*)\}', m.group(1))]
        out[int(parts[i])] = {'defs': arr('pieceDefs'), 'sc': arr('startCells'), 'sc2': arr('startCells2')}
    return out

LEVELS = read_levels()

# ---- pipe shapes: rotation 0, 'O' is block 0 (the piece's origin) ------------------------------
SHAPES = {
    0: ["O", "X"], 1: ["O", "X", "X"], 2: ["O", "X", "X", "X"], 3: ["O.", "X.", "XX"],
    4: ["OX", "X."], 5: ["OX", ".X"], 6: ["OXX", "X.."], 7: [".O.", "XXX"], 9: ["OX", ".X", ".X"],
    10: ["OXX"], 11: ["OX", "XX"], 12: ["O.", "XX"], 13: ["OX", "X.", "X."], 14: ["OXX", ".X."],
    15: ["O..", "XXX"], 16: ["OXXX", "X..X"], 17: [".O", "XX"], 18: ["OXX", "..X"],
    19: ["..X", "OXX"], 20: ["OX.", ".XX"], 21: ["OXX", "X.."], 22: ["O.", "XX", ".X"],
    23: ["OXX", "..X"], 24: ["OXX", ".X."], 25: ["O..", "XX.", ".XX"], 26: ["OX.", ".X.", ".XX"],
    27: ["OXX"], 28: ["..X", "OXX"],
}
NTYPES = 29

def shape_cells(t):
    """Blocks of rotation 0 relative to block 0, in the order Piece reads them."""
    cs, o = [], None
    for r, row in enumerate(SHAPES[t]):
        for c, ch in enumerate(row):
            if ch == 'O':
                o = (r, c)
            elif ch == 'X':
                cs.append((r, c))
    cs.sort()
    if t in (7, 17):      # updateDrawPos: y from the first block (top row), x from the last (left column)
        left = [x for x in cs if x[1] == min(c for r, c in cs + [o])][0]
        cs = [x for x in cs if x != left] + [left]
    elif t == 19:         # x from block 0 (left column), y from the last block (top row)
        top = [x for x in cs if x[0] == 0][0]
        cs = [x for x in cs if x != top] + [top]
    elif t == 28:         # x from block 0, y from block 2 (top row)
        top = [x for x in cs if x[0] == 0][0]
        rest = [x for x in cs if x != top]
        cs = rest[:1] + [top] + rest[1:]
    elif t == 16:         # x from block 5 (left column)
        left = [x for x in cs if x[1] == 0][0]
        cs = [x for x in cs if x != left]
        cs = cs[:4] + [left] + cs[4:]
    return [(0, 0)] + [(r - o[0], c - o[1]) for r, c in cs]

def turn(cs, k):
    """k quarter turns clockwise (rows down, columns right)."""
    out = []
    for r, c in cs:
        for _ in range(k):
            r, c = c, -r
        out.append((r, c))
    return out

def centre(cs):
    rs = [r for r, c in cs]; cl = [c for r, c in cs]
    return ((min(rs) + max(rs)) / 2.0, (min(cl) + max(cl)) / 2.0)

def block_order(t, k, cs):
    """Type 16 draws rotations 2 and 3 from block blockCount-2: that is block 0 turned."""
    if t == 16 and k >= 2:
        return cs[1:5] + [cs[0]] + cs[5:]
    return cs

def placed(t, k, shift):
    return [(r + shift[0], c + shift[1]) for r, c in block_order(t, k, turn(shape_cells(t), k))]

def shift_choices(t, k):
    """Where rotation k sits: its box centre kept near rotation 0's, nearest first."""
    if k == 0:
        return [(0, 0)]
    c0, ck = centre(shape_cells(t)), centre(turn(shape_cells(t), k))
    out = []
    for dr in range(-4, 5):
        for dc in range(-4, 5):
            d = (abs(ck[0] + dr - c0[0]), abs(ck[1] + dc - c0[1]))
            if max(d) <= 3:
                out.append((max(d), sum(d), (dr, dc)))
    return [x[2] for x in sorted(out)]

def piece_cells(d, shifts):
    t, k = d[2], d[3]
    return [(d[0] + 4 + r, d[1] + 4 + c) for r, c in placed(t, k, shifts[(t, k)])]

def on_board(r, c):
    return 4 <= r <= 12 and 4 <= c <= 18

def solve_shifts():
    """Each level's pieces start inside the board and apart: pick the rotations' places so."""
    uses = {}
    for lv, L in LEVELS.items():
        for d in L['defs']:
            uses.setdefault((d[2], d[3]), set()).add(lv)
    shifts = {}
    def level_ok(lv):
        seen = set()
        for d in LEVELS[lv]['defs']:
            if (d[2], d[3]) not in shifts:
                continue
            for cell in piece_cells(d, shifts):
                if not on_board(*cell) or cell in seen:
                    return False
                seen.add(cell)
        return True
    keys = sorted(uses, key=lambda k: (k[1] != 0, -len(uses[k]), k))
    def bt(i):
        if i == len(keys):
            return True
        for s in shift_choices(*keys[i]):
            shifts[keys[i]] = s
            if all(level_ok(lv) for lv in uses[keys[i]]) and bt(i + 1):
                return True
        del shifts[keys[i]]
        return False
    if not bt(0):
        sys.exit('no places for the rotations')
    for t in SHAPES:
        for k in range(4):
            shifts.setdefault((t, k), shift_choices(t, k)[0])
    return shifts

# ---- the rules, as the game runs them ----------------------------------------------------------
NB = ((-1, 0), (1, 0), (0, -1), (0, 1))

class Board:
    def __init__(self, tiles, pads, gas):
        self.tiles = tiles            # (r, c) -> map code
        self.pads = pads              # [(pad cell, [block cells], closed code)]
        self.gas = gas                # gas cells (a group from level 31)

    def types(self, pieces, open_pads, skip=None):
        """Cell codes as the grid holds them; pieces' cells are 6 (kept by owner index)."""
        ty = dict(self.tiles)
        owner = {}
        for i, (pad, blocks, code) in enumerate(self.pads):
            for b in blocks:
                ty[b] = 0 if i in open_pads else code
        for i, cells in enumerate(pieces):
            for cell in cells:
                ty[cell] = 6
                owner[cell] = i
        return ty, owner

    def flow(self, pieces, skip=None):
        """Flagged cells once the gas has spread; the piece `skip` is held (never flagged)."""
        open_pads, flagged = set(), set()
        while True:
            ty, owner = self.types(pieces, open_pads)
            def fed(cell, own):
                for dr, dc in NB:
                    n = (cell[0] + dr, cell[1] + dc)
                    if on_board(*n) and (ty.get(n, 0) == 3 or n in flagged) and owner.get(n, -1) != own and ty.get(n, 0) != 2:
                        return True
                return False
            grown = False
            for i, cells in enumerate(pieces):
                if i != skip and not cells[0] in flagged and any(fed(c, i) for c in cells):
                    flagged.update(cells); grown = True
            for i, (pad, blocks, code) in enumerate(self.pads):
                if i not in open_pads and fed(pad, -1):
                    open_pads.add(i); flagged.add(pad); grown = True
            if self.gas and self.gas[0] not in flagged and any(fed(g, -1) for g in self.gas):
                flagged.update(self.gas); grown = True
            if not grown:
                return flagged, open_pads

    def lit(self, cell, pieces):
        flagged, _ = self.flow(pieces)
        for dr, dc in NB:
            n = (cell[0] + dr, cell[1] + dc)
            if on_board(*n) and (self.tiles.get(n) == 3 or n in flagged):
                return True
        return False

    def pick_refused(self, pieces, i):
        """LevelScreen.movePiece: a pad that loses its way to the pump while another piece stands
        on its blocks refuses the pick."""
        flagged, open_pads = self.flow(pieces)
        flagged -= set(pieces[i])
        ty, owner = self.types(pieces, open_pads)
        for p, (pad, blocks, code) in enumerate(self.pads):
            if p not in open_pads:
                continue
            seen, todo, found = {pad}, [pad], False
            while todo and not found:
                cell = todo.pop()
                for dr, dc in NB:
                    n = (cell[0] + dr, cell[1] + dc)
                    if not on_board(*n):
                        continue
                    if ty.get(n, 0) == 3 or (ty.get(n, 0) == 9 and n in flagged):
                        found = True
                    elif n in flagged and n not in seen:
                        seen.add(n); todo.append(n)
            if not found and any(owner.get(b, i) != i for b in blocks):
                return True
        return False

    def move_ok(self, pieces, i, target):
        if self.pick_refused(pieces, i):
            return False
        _, open_pads = self.flow(pieces, skip=i)
        ty, owner = self.types(pieces, open_pads)
        return all(on_board(*c) and (ty.get(c, 0) == 0 or owner.get(c) == i) for c in target)

# ---- building a map around a solution ----------------------------------------------------------
# closed pads' sides per startCells shape: sides that are locks, corners that are keys
SIDES = {
    '1|0': [('T', 'TL', 'TR'), ('B', 'BL', 'BR'), ('L', 'TL', 'BL'), ('R', 'TR', 'BR')],
    '1,2|0,3|0,3|2,1': [('TBLR', 'TL TR BL BR')],
    '1|0|3|2': [('TB', 'TL TR BL BR')],
    '2|3|0|1': [('LR', 'TL TR BL BR')],
    '2|2|0,1': [('RB', 'TR BL BR')],
}

def ring(r1, c1, r2, c2, spec):
    """A rectangle's border: key corners, lock sides, the rest walls of blocks (code 1)."""
    if len(spec) == 3:
        sides, keys = spec[0], spec[1] + ' ' + spec[2]
    else:
        sides, keys = spec
    corners = {'TL': (r1, c1), 'TR': (r1, c2), 'BL': (r2, c1), 'BR': (r2, c2)}
    side_cells = {'T': [(r1, c) for c in range(c1 + 1, c2)], 'B': [(r2, c) for c in range(c1 + 1, c2)],
                  'L': [(r, c1) for r in range(r1 + 1, r2)], 'R': [(r, c2) for r in range(r1 + 1, r2)]}
    key_cells = sorted(corners[k] for k in keys.split())
    locks = [c for s in sides for c in side_cells[s]]
    blocks = [corners[k] for k in corners if corners[k] not in key_cells]
    blocks += [c for s in 'TBLR' if s not in sides for c in side_cells[s]]
    interior = [(r, c) for r in range(r1 + 1, r2) for c in range(c1 + 1, c2)]
    return key_cells, locks, blocks, interior

def sc_key(sc):
    return '|'.join(','.join(str(x) for x in row) for row in sc)

def stars_for(lv, rnd):
    return rnd.choice([1, 2]) if lv <= 5 else rnd.choice([2, 3, 3, 4]) if lv > 20 else rnd.choice([1, 2, 3])

def build(lv, shifts, rnd):
    L = LEVELS[lv]
    defs = L['defs']
    start = [piece_cells(d, shifts) for d in defs]
    used = set(c for cells in start for c in cells)
    movable = [i for i, d in enumerate(defs) if d[4] != 2]
    fixed = [i for i, d in enumerate(defs) if d[4] == 2]
    # the cells under the two bottom buttons are left alone
    free = lambda c, taken: on_board(*c) and c not in taken and c not in ((12, 4), (12, 5), (12, 17), (12, 18))
    def near(cells):
        return [(r + dr, c + dc) for r, c in cells for dr, dc in NB]
    taken = set(used)
    tiles = {}
    order = movable[:]
    rnd.shuffle(order)
    # the chain: (a fixed piece), the pump, (gas), then every movable piece, each touching the last
    chain_cells = []
    if fixed and rnd.random() < 0.7:
        f = rnd.choice(fixed)
        chain_cells = list(start[f])
        pump = rnd.choice([c for c in near(chain_cells) if free(c, taken)] or [None])
        if pump is None:
            return None
    else:
        pump = rnd.choice([(r, c) for r in range(4, 13) for c in range(4, 19) if (r, c) not in taken])
        chain_cells = []
    taken.add(pump); tiles[pump] = 3
    gas = []
    if lv >= 31:
        dr, dc = rnd.choice(NB)
        for n in range(1, rnd.randint(2, 4) + 1):
            g = (pump[0] + dr * n, pump[1] + dc * n)
            if not free(g, taken):
                break
            gas.append(g)
        if not gas:
            return None
        for g in gas:
            taken.add(g); tiles[g] = 9
    head = chain_cells + [pump] + gas
    targets, turns = {}, {}
    last = head
    for j, i in enumerate(order):
        d = defs[i]
        if L['sc2'] and j == len(order) - 1 and len(order) >= 3:
            # with two pads the second pad's feeder is a branch: the last piece joins the one before it
            last = targets[order[-3]]
        opts = []
        for k in ([d[3]] if d[4] == 0 else range(4)):
            form = placed(d[2], k, shifts[(d[2], k)])
            for a in near(last):
                for br, bc in form:
                    cells = [(a[0] + r - br, a[1] + c - bc) for r, c in form]
                    if all(free(c, taken) for c in cells):
                        opts.append(cells)
                        turns[i, tuple(cells)] = k
        if not opts:
            return None
        # lean away from the pump, so that the pipe has some length
        opts.sort(key=lambda cs: -sum(abs(r - pump[0]) + abs(c - pump[1]) for r, c in cs) / len(cs))
        cells = rnd.choice(opts[:max(1, len(opts) // 2)])
        targets[i] = cells
        taken.update(cells)
        last = cells
    alone = lambda c, own: all(n in own or not (n in taken or n in used) for n in near([c]))
    ends = [c for c in near(last) if free(c, taken) and alone(c, set(last))]
    if not ends:
        return None
    car = rnd.choice(ends)
    taken.add(car); tiles[car] = 2
    pads = []
    sc, sc2 = L['sc'], L['sc2']
    ring_taken = set()
    def place_ring(inside, crossing, links, key_code, lock_code):
        """A closed border around `inside` that `crossing` may only cross through its locks."""
        tries = []
        for h in range(3, 8):
            for w in range(3, 9):
                for r1 in range(inside[0] - h + 2, inside[0]):
                    for c1 in range(inside[1] - w + 2, inside[1]):
                        for spec in SIDES[sc_key(links)]:
                            tries.append((r1, c1, r1 + h - 1, c1 + w - 1, spec))
        rnd.shuffle(tries)
        for r1, c1, r2, c2, spec in tries:
            keys, locks, blocks, interior = ring(r1, c1, r2, c2, spec)
            # the board's edge may stand for a wall of blocks, not for keys or locks
            if not all(on_board(*c) for c in keys + locks + interior):
                continue
            blocks = [c for c in blocks if on_board(*c)]
            border = keys + locks + blocks
            cross = set(crossing)
            if any(c in taken and c not in cross for c in border) or any(c in cross for c in keys + blocks):
                continue
            if not any(c in cross for c in locks):
                continue
            others = (taken - cross - {inside}) | set(start_cells_all)
            if any(c in others for c in interior) or any(c in ring_taken for c in border + interior):
                continue
            for c in keys:
                tiles[c] = key_code
            for c in locks:
                tiles[c] = lock_code
            for c in blocks:
                tiles[c] = 1
            ring_taken.update(border + interior)
            taken.update(border)
            return locks
        return None
    start_cells_all = used
    if sc:
        # a pad that a piece before the last one (or before the last two with two pads) feeds
        chain = [chain_cells + [pump] + gas] + [targets[i] for i in order]
        cut = len(chain) - (2 if sc2 else 1)
        if cut < 2:
            return None
        if sc2:
            # the second pad sits inside the locks' border; the piece before the last feeds it
            feeder = targets[order[-2]]
            spots = [c for c in near(feeder) if free(c, taken) and alone(c, set(feeder))]
            if not spots:
                return None
            pad1 = rnd.choice(spots)
            taken.add(pad1)
            locks = place_ring(pad1, feeder, sc, 10, 13)
            if locks is None:
                return None
            walls = place_ring(car, targets[order[-1]], sc2, 11, 14)
            if walls is None:
                return None
        else:
            locks = place_ring(car, targets[order[-1]], sc, 10, 13)
            if locks is None:
                return None
        spots = [c for cells in chain[:cut] for c in near(cells)]
        spots = [c for c in spots if free(c, taken) and c not in ring_taken
                 and all(abs(c[0] - p[0]) + abs(c[1] - p[1]) > 1 for p in [pump] + gas)]
        if sc2:
            spots = [c for c in spots if c < pad1]
        if not spots:
            return None
        pad0 = rnd.choice(spots)
        taken.add(pad0)
        tiles[pad0] = 5
        pads.append((pad0, locks, 13))
        if sc2:
            tiles[pad1] = 12
            pads.append((pad1, walls, 14))
    # stars: exits beside the finished pipe
    stars = stars_for(lv, rnd)
    pipe = [c for i in order for c in targets[i]] + gas + chain_cells
    spots = sorted(set(c for c in near(pipe) if free(c, taken) and c not in ring_taken
                       and all(abs(c[0] - p[0]) + abs(c[1] - p[1]) > 1 for p in [pump] + gas)))
    rnd.shuffle(spots)
    exits = []
    for c in spots:
        if len(exits) < stars and all(abs(c[0] - e[0]) + abs(c[1] - e[1]) > 1 for e in exits):
            exits.append(c)
    if len(exits) < stars:
        return None
    for e in exits:
        tiles[e] = 4; taken.add(e)
    # check: every piece starts on a free cell, the pipe is not yet joined, the solution joins it
    board = Board(tiles, pads, gas)
    if any(c in tiles for c in used):
        return None
    pieces = [list(c) for c in start]
    if board.lit(car, pieces):
        return None
    moves = []
    for i in order:
        if not board.move_ok(pieces, i, targets[i]):
            return None
        moves.append((i, turns[i, tuple(targets[i])], pieces[i][:], targets[i]))
        pieces[i] = targets[i]
    if not board.lit(car, pieces) or not all(board.lit(e, pieces) for e in exits):
        return None
    data = bytearray(135)
    for (r, c), code in tiles.items():
        data[(r - 4) * 15 + (c - 4)] = code
    return bytes(data), len(exits), moves, tiles

def inside(cells, x, y):
    """On a block, but for a one pixel seam along the piece's outline (so that pieces side by
    side stay apart)."""
    r, c, ly, lx = y // 21, x // 21, y % 21, x % 21
    return (r, c) in cells and not (
        (lx == 0 and (r, c - 1) not in cells) or (lx == 20 and (r, c + 1) not in cells)
        or (ly == 0 and (r - 1, c) not in cells) or (ly == 20 and (r + 1, c) not in cells))

def png(path, w, h, rgba_at):
    raw = b''.join(b'\0' + b''.join(struct.pack('>I', rgba_at(x, y)) for x in range(w)) for y in range(h))
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def main():
    import os
    shifts = solve_shifts()
    used_types = sorted(set(d[2] for L in LEVELS.values() for d in L['defs']))
    frames = [1 if t in used_types else 0 for t in range(NTYPES)]
    # pipe images: rotation 0's box, the blocks in one flat colour (plain pipe / pipe full of gas)
    for folder, colour in (('bricks', 0x9e9e9eff), ('brickgas', 0xff9800ff)):
        os.makedirs('src/main/resources/' + folder, exist_ok=True)
        for t in used_types:
            cs = shape_cells(t)
            r0 = min(r for r, c in cs); c0 = min(c for r, c in cs)
            cells = set((r - r0, c - c0) for r, c in cs)
            w = (max(c for r, c in cells) + 1) * 21; h = (max(r for r, c in cells) + 1) * 21
            png('src/main/resources/%s/b%d_0.png' % (folder, t), w, h,
                lambda x, y: colour if inside(cells, x, y) else 0)
    os.makedirs('src/main/resources/map', exist_ok=True)
    max_stars, solutions = [], []
    for lv in range(1, 61):
        rnd = random.Random(lv * 7919)
        for attempt in range(20000):
            got = build(lv, shifts, rnd)
            if got:
                break
        else:
            sys.exit('level %d: no map' % lv)
        data, stars, moves, tiles = got
        open('src/main/resources/map/map%d.dat' % lv, 'wb').write(data)
        max_stars.append(stars)
        solutions.append((lv, moves, tiles))
    # a page opens with about two thirds of the stars of the pages before it
    thresholds, total = [0], 0
    for page in range(1, 4):
        total += sum(max_stars[(page - 1) * 15:page * 15])
        thresholds.append(total * 2 // 3)
    write_level_data(shifts, frames, thresholds, max_stars)
    if '--solutions' in sys.argv:
        # one line a move: level, piece, its turn at the target, its blocks before and after
        for lv, moves, tiles in solutions:
            for i, k, a, b in moves:
                print(lv, i, k, ' '.join('%d,%d' % c for c in a), '->', ' '.join('%d,%d' % c for c in b))

def write_level_data(shifts, frames, thresholds, max_stars):
    rows = []
    for t in range(NTYPES):
        if t not in SHAPES:
            rows.append('        null,')
            continue
        rots = []
        for k in range(4):
            cs = placed(t, k, shifts[(t, k)])
            rel = [cs[0]] + [(r - cs[0][0], c - cs[0][1]) for r, c in cs[1:]]
            rots.append('{' + ', '.join('{%d, %d}' % x for x in rel) + '}')
        rows.append('        /* %2d */ {%s},' % (t, ', '.join(rots)))
    java = '''package unnamed;

/**
 * The levels' data, written by tools/make_levels.py: pipe shapes, brick frame counts, stars per
 * page and stars per level.
 */
public final class LevelData
{
    /**
     * offsets[type][rotation][block] = {row, col}: block 0 from the piece's origin, the other
     * blocks from block 0. Rotation k is rotation 0 turned k quarters clockwise.
     */
    public static int[][][][] offsets = {
%s
    };

    /** Images a pipe type has in /bricks/ (and as many in /brickgas/). */
    public static int[] brickFrameCounts = { %s };

    /** Stars a page needs before it opens. */
    public static int[] unlockThresholds = { %s };

    /** Stars a level can give: its exits. */
    public static int[] maxStars = {
        %s
    };
}
''' % ('\n'.join(rows), ', '.join(map(str, frames)), ', '.join(map(str, thresholds)),
       ',\n        '.join(', '.join(map(str, max_stars[i:i + 15])) for i in range(0, 60, 15)))
    open('src/main/java/unnamed/LevelData.java', 'w', encoding='utf-8').write(java)

if __name__ == '__main__':
    main()
