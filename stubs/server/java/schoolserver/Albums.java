package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.arr;
import static schoolserver.SchoolServer.obj;

/**
 * The school server's photo and video albums (stand-in): academic years, the albums of a year with their file counts,
 * and an album's files, from tables academic_years, albums {ALBUM_TYPE "IMAGE"/"VIDEO"} and album_files. The files
 * themselves are served under /Image/ and /Video/ (a video's thumbnail is its ALBUM_FILE, the video its ALBUM_VIDEO).
 */
public class Albums implements Area {

    public void register(SchoolServer s) {
        Store d = s.data;

        // AccademicId=0 lists every year, the latest first; another id lists that year
        s.get("Accademic/AccademicYearGet", r -> {
            List<JSONObject> years = new ArrayList<>();
            for (JSONObject y : d.rows("academic_years")) {
                if ("0".equals(r.q("AccademicId")) || y.getString("ACCADEMIC_ID").equals(r.q("AccademicId")))
                    years.add(0, obj("ACCADEMIC_ID", y.getString("ACCADEMIC_ID"), "ACCADEMIC_TIME", y.getString("ACCADEMIC_TIME")));
            }
            return obj("AccademicYears", arr(years));
        });

        s.get("AlbumImage/AlbumImageGet", r -> obj("AlbumList", arr(albums(d, "IMAGE", r.q("AccademicId")))));
        s.get("AlbumVideo/AlbumVideoGet", r -> obj("AlbumList", arr(albums(d, "VIDEO", r.q("AccademicId")))));
        s.get("AlbumImage/AlbumImageFilesGet", r -> obj("AlbumImageList", arr(files(d, "IMAGE", r.q("AlbumCategoryId")))));
        s.get("AlbumVideo/AlbumVideoFilesGet", r -> obj("AlbumVideoList", arr(files(d, "VIDEO", r.q("AlbumCategoryId")))));
    }

    /** The year's albums of that type; COUNT is null for an album without files. */
    private static List<JSONObject> albums(Store d, String type, String yearId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : d.where("albums", "ACCADEMIC_ID", yearId)) {
            if (!a.getString("ALBUM_TYPE").equals(type)) continue;
            int count = d.where("album_files", "ALBUM_CATEGORY_ID", a.getString("ALBUM_CATEGORY_ID")).size();
            list.add(obj("ALBUM_CATEGORY_ID", a.getString("ALBUM_CATEGORY_ID"), "ALBUM_CATEGORY_NAME", a.getString("ALBUM_CATEGORY_NAME"),
                    "COUNT", count == 0 ? null : String.valueOf(count)));
        }
        return list;
    }

    private static List<JSONObject> files(Store d, String type, String albumId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONObject album = d.first("albums", "ALBUM_CATEGORY_ID", albumId);
        if (album == null || !album.getString("ALBUM_TYPE").equals(type)) return list;
        for (JSONObject f : d.where("album_files", "ALBUM_CATEGORY_ID", albumId)) {
            JSONObject row = obj("ALBUM_CATEGORY_NAME", album.getString("ALBUM_CATEGORY_NAME"), "ALBUM_FILE", f.getString("ALBUM_FILE"),
                    "ALBUM_TITLE", f.getString("ALBUM_TITLE"), "ALBUM_DATE", f.getString("ALBUM_DATE"));
            if (type.equals("VIDEO")) row.put("ALBUM_VIDEO", f.getString("ALBUM_VIDEO"));
            list.add(row);
        }
        return list;
    }
}
