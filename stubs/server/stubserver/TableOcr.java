// Stand-in for Baidu's table OCR (rest/2.0/ocr/v1/table): tesseract reads the words with their
// boxes (`tesseract img - tsv`), which are grouped here into rows and cells of one table.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class TableOcr {
    static final String TESSERACT = "/usr/bin/tesseract";
    static final File TESSDATA = new File("/usr/share/tesseract-ocr/5/tessdata");

    record Word(int left, int top, int width, int height, String text) {
        int right() {
            return left + width;
        }

        int bottom() {
            return top + height;
        }

        double cy() {
            return top + height / 2.0;
        }
    }

    static final class Cell {
        int left, top, right, bottom;
        final StringBuilder text = new StringBuilder();
        int row, colStart, colEnd;

        Cell(Word w) {
            left = w.left();
            top = w.top();
            right = w.right();
            bottom = w.bottom();
            text.append(w.text());
        }

        void add(Word w, String sep) {
            left = Math.min(left, w.left());
            top = Math.min(top, w.top());
            right = Math.max(right, w.right());
            bottom = Math.max(bottom, w.bottom());
            text.append(sep).append(w.text());
        }
    }

    private TableOcr() {
    }

    /** The tesseract languages to read with: Chinese too when its data is installed. */
    static String languages() {
        StringBuilder sb = new StringBuilder("eng");
        for (String l : new String[]{"chi_sim", "chi_tra"}) {
            if (new File(TESSDATA, l + ".traineddata").isFile()) {
                sb.insert(0, l + "+");
            }
        }
        return sb.toString();
    }

    /**
     * The words and their boxes, read in tesseract's sparse-text page segmentation (11), which suits
     * a table: the default whole-page mode (3) finds no text in some ruled tables.
     */
    static List<Word> words(File image) throws IOException {
        Proc.Result r = Proc.check(List.of(TESSERACT, image.getPath(), "-", "-l", languages(), "--psm", "11", "tsv"),
                null, 300);
        List<Word> out = new ArrayList<>();
        String[] lines = r.text().split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split("\t", -1);
            if (f.length < 12 || !f[0].equals("5")) {
                continue;
            }
            String text = f[11].trim();
            if (text.isEmpty() || text.matches("[|\u00a6\\[\\]_]+")) {
                continue; // nothing, or a piece of a ruled border read as a glyph
            }
            try {
                out.add(new Word(Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                        Integer.parseInt(f[9]), text));
            } catch (NumberFormatException ignored) {
                // a malformed line is skipped
            }
        }
        return out;
    }

    /**
     * Plain text of an image, one line per tesseract line, read in page segmentation mode psm (3 a
     * whole page, for the picture translation; 7 one line, for a subtitle).
     */
    static String text(File image, int psm) throws IOException {
        return Proc.check(List.of(TESSERACT, image.getPath(), "-", "-l", languages(), "--psm", String.valueOf(psm)),
                null, 300).text();
    }

    /** Groups words into cells of one table: rows by vertical overlap, cells by wide gaps, columns across rows. */
    static List<Cell> cells(List<Word> words) {
        if (words.isEmpty()) {
            return List.of();
        }
        int[] heights = words.stream().mapToInt(Word::height).sorted().toArray();
        double h = Math.max(6, heights[heights.length / 2]);

        List<Word> byY = new ArrayList<>(words);
        byY.sort(Comparator.comparingDouble(Word::cy));
        List<List<Word>> rows = new ArrayList<>();
        double rowTop = 0, rowBottom = 0;
        for (Word w : byY) {
            if (!rows.isEmpty() && w.cy() >= rowTop && w.cy() <= rowBottom) {
                rows.get(rows.size() - 1).add(w);
                rowTop = Math.min(rowTop, w.top());
                rowBottom = Math.max(rowBottom, w.bottom());
            } else {
                List<Word> row = new ArrayList<>();
                row.add(w);
                rows.add(row);
                rowTop = w.top();
                rowBottom = w.bottom();
            }
        }

        double gap = 1.2 * h;
        List<List<Cell>> rowCells = new ArrayList<>();
        for (List<Word> row : rows) {
            row.sort(Comparator.comparingInt(Word::left));
            List<Cell> cs = new ArrayList<>();
            Cell cur = null;
            for (Word w : row) {
                if (cur != null && w.left() - cur.right <= gap) {
                    cur.add(w, " ");
                } else {
                    cur = new Cell(w);
                    cs.add(cur);
                }
            }
            rowCells.add(cs);
        }

        // Column bands come from the rows with the most cells, so a wide title cell spans bands.
        int most = rowCells.stream().mapToInt(List::size).max().orElse(1);
        List<int[]> bands = new ArrayList<>();
        for (List<Cell> cs : rowCells) {
            if (cs.size() == most) {
                for (Cell c : cs) {
                    bands.add(new int[]{c.left, c.right});
                }
            }
        }
        bands.sort(Comparator.comparingInt(b -> b[0]));
        List<int[]> merged = new ArrayList<>();
        for (int[] b : bands) {
            int[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && b[0] <= last[1]) {
                last[1] = Math.max(last[1], b[1]);
            } else {
                merged.add(new int[]{b[0], b[1]});
            }
        }

        List<Cell> out = new ArrayList<>();
        for (int r = 0; r < rowCells.size(); r++) {
            List<Cell> placed = new ArrayList<>();
            for (Cell c : rowCells.get(r)) {
                int first = -1, last = -1;
                for (int k = 0; k < merged.size(); k++) {
                    int[] b = merged.get(k);
                    if (c.left < b[1] && c.right > b[0]) {
                        if (first < 0) first = k;
                        last = k;
                    }
                }
                if (first < 0) {
                    double cx = (c.left + c.right) / 2.0;
                    int nearest = 0;
                    double best = Double.MAX_VALUE;
                    for (int k = 0; k < merged.size(); k++) {
                        double d = Math.abs((merged.get(k)[0] + merged.get(k)[1]) / 2.0 - cx);
                        if (d < best) {
                            best = d;
                            nearest = k;
                        }
                    }
                    first = last = nearest;
                }
                Cell same = null;
                for (Cell p : placed) {
                    if (p.colStart == first) {
                        same = p;
                    }
                }
                if (same != null) {
                    same.text.append(' ').append(c.text);
                    same.left = Math.min(same.left, c.left);
                    same.right = Math.max(same.right, c.right);
                    same.top = Math.min(same.top, c.top);
                    same.bottom = Math.max(same.bottom, c.bottom);
                    same.colEnd = Math.max(same.colEnd, last + 1);
                    continue;
                }
                c.row = r;
                c.colStart = first;
                c.colEnd = last + 1;
                placed.add(c);
            }
            placed.sort(Comparator.comparingInt(c -> c.colStart));
            out.addAll(placed);
        }
        return out;
    }

    /** The Baidu table answer for the cells (one table, or none when nothing was read). */
    static JSONObject answer(List<Cell> cells, long logId) {
        JSONObject o = new JSONObject(true);
        o.put("log_id", logId);
        JSONArray tables = new JSONArray();
        // At most one table is returned, so table_num is only ever 0 or 1, whereas Baidu's table
        // service can report several tables found in one image.
        if (!cells.isEmpty()) {
            int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, rr = 0, b = 0;
            JSONArray body = new JSONArray();
            for (Cell c : cells) {
                l = Math.min(l, c.left);
                t = Math.min(t, c.top);
                rr = Math.max(rr, c.right);
                b = Math.max(b, c.bottom);
                JSONObject cell = new JSONObject(true);
                cell.put("cell_location", box(c.left, c.top, c.right, c.bottom));
                cell.put("row_start", c.row);
                // Each cell here covers exactly one row, so row_end is always row_start plus one,
                // whereas Baidu's table service can report merged cells that span several rows.
                cell.put("row_end", c.row + 1);
                cell.put("col_start", c.colStart);
                cell.put("col_end", c.colEnd);
                cell.put("words", c.text.toString());
                body.add(cell);
            }
            JSONObject table = new JSONObject(true);
            table.put("table_location", box(l, t, rr, b));
            // Header and footer are always empty and every cell goes into body, whereas Baidu's
            // table service can put text it finds above and below the table into header and
            // footer.
            table.put("header", new JSONArray());
            table.put("body", body);
            table.put("footer", new JSONArray());
            tables.add(table);
        }
        o.put("table_num", tables.size());
        o.put("tables_result", tables);
        return o;
    }

    private static JSONArray box(int l, int t, int r, int b) {
        JSONArray a = new JSONArray();
        for (int[] p : Arrays.asList(new int[]{l, t}, new int[]{r, t}, new int[]{r, b}, new int[]{l, b})) {
            JSONObject xy = new JSONObject(true);
            xy.put("x", p[0]);
            xy.put("y", p[1]);
            a.add(xy);
        }
        return a;
    }
}
