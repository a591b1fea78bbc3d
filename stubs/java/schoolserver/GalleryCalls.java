/*
 * The school server replacement's gallery calls: the albums of a school and branch, an
 * album's photos with the student's like state, likes stored per student (an album's like count
 * is the number of likes on its photos), and the "Gallary" unread count (albums the student has
 * not seen). Data: gallery.json.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import models.GalleryBean;
import models.GalleryListBean;

class GalleryCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetFrontAlbumForManageGallery", r -> albums(s, r.param("schoolid"), r.param("branchid")));
        s.route("mobile_GetAlbumPhotosWithLikebyID", r -> photos(s, r.param("schoolid"), r.param("albumid"), r.param("studentid")));
        s.route("mobile_LikeUnlikeAlbumPhotobyID", r -> SchoolServer.reply(like(s, r) ? "success" : "failure"));
        s.unread("Gallary", studentId -> unseen(s, studentId).size(), studentId -> {
            for (JsonObject album : unseen(s, studentId)) {
                album.getAsJsonArray("seenby").add(new JsonPrimitive(studentId));
            }
        });
    }

    static GalleryBean albums(SchoolServer s, String schoolId, String branchId) {
        List<GalleryBean.TableBean> rows = new ArrayList<>();
        for (JsonObject a : list(s, "albums")) {
            if (SchoolServer.text(a, "schoolid").equals(schoolId) && SchoolServer.text(a, "branchid").equals(branchId)) {
                List<JsonObject> photos = photosOf(s, SchoolServer.text(a, "albumid"));
                String cover = photos.isEmpty() ? null : s.fileUrl(SchoolServer.text(photos.get(0), "file"));
                rows.add(SchoolServer.bean(GalleryBean.TableBean.class, "albumid", a.get("albumid"), "title", a.get("title"),
                        "albumcategory", a.get("albumcategory"), "albumCategoryId", a.get("albumCategoryId"),
                        "ondate1", SchoolServer.date(-a.get("daysAgo").getAsInt(), "dd-MM-yyyy"),
                        "albumlikecount", likes(s, a), "imagename1", cover));
            }
        }
        return SchoolServer.bean(GalleryBean.class, "Table", rows);
    }

    /** The album's photos when it is one of the school's albums; islove is this student's like. */
    static GalleryListBean photos(SchoolServer s, String schoolId, String albumId, String studentId) {
        List<GalleryListBean.TableBean> rows = new ArrayList<>();
        JsonObject album = album(s, albumId);
        if (album != null && SchoolServer.text(album, "schoolid").equals(schoolId)) {
            for (JsonObject p : photosOf(s, albumId)) {
                rows.add(SchoolServer.bean(GalleryListBean.TableBean.class, "photoid", p.get("photoid"), "title", p.get("title"),
                        "photoUrl", s.fileUrl(SchoolServer.text(p, "file")), "islove", String.valueOf(like(s, SchoolServer.text(p, "photoid"), studentId) != null)));
            }
        }
        return SchoolServer.bean(GalleryListBean.class, "Table", rows);
    }

    /** Stores (isLove "true") or removes the student's like of a photo of the school's album. */
    static boolean like(SchoolServer s, SchoolServer.Request r) {
        JsonObject album = album(s, r.param("albumid"));
        String photoId = r.param("photoid"), studentId = r.param("studentid");
        boolean inAlbum = false;
        for (JsonObject p : photosOf(s, r.param("albumid"))) {
            inAlbum |= SchoolServer.text(p, "photoid").equals(photoId);
        }
        if (album == null || !inAlbum || !SchoolServer.text(album, "schoolid").equals(r.param("schoolid")) || s.student(studentId) == null) {
            return false;
        }
        JsonObject like = like(s, photoId, studentId);
        JsonArray likes = s.data("gallery.json").getAsJsonArray("likes");
        if ("true".equals(r.param("isLove")) && like == null) {
            like = new JsonObject();
            like.addProperty("photoid", photoId);
            like.addProperty("studentid", studentId);
            likes.add(like);
        } else if ("false".equals(r.param("isLove"))) {
            likes.remove(like);
        }
        return true;
    }

    static JsonObject like(SchoolServer s, String photoId, String studentId) {
        for (JsonObject l : list(s, "likes")) {
            if (SchoolServer.text(l, "photoid").equals(photoId) && SchoolServer.text(l, "studentid").equals(studentId)) {
                return l;
            }
        }
        return null;
    }

    static int likes(SchoolServer s, JsonObject album) {
        int count = 0;
        for (JsonObject p : photosOf(s, SchoolServer.text(album, "albumid"))) {
            for (JsonObject l : list(s, "likes")) {
                count += SchoolServer.text(l, "photoid").equals(SchoolServer.text(p, "photoid")) ? 1 : 0;
            }
        }
        return count;
    }

    /** The albums of the student's school and branch the student has not seen yet. */
    static List<JsonObject> unseen(SchoolServer s, String studentId) {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject a : list(s, "albums")) {
            if (SchoolServer.ownSchool(s, SchoolServer.text(a, "schoolid"), SchoolServer.text(a, "branchid"))
                    && !a.getAsJsonArray("seenby").contains(new JsonPrimitive(String.valueOf(studentId)))) {
                albums.add(a);
            }
        }
        return albums;
    }

    static JsonObject album(SchoolServer s, String albumId) {
        return s.find("gallery.json", "albums", "albumid", albumId);
    }

    static List<JsonObject> photosOf(SchoolServer s, String albumId) {
        List<JsonObject> photos = new ArrayList<>();
        for (JsonObject p : list(s, "photos")) {
            if (SchoolServer.text(p, "albumid").equals(albumId)) {
                photos.add(p);
            }
        }
        return photos;
    }

    static List<JsonObject> list(SchoolServer s, String array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data("gallery.json").getAsJsonArray(array)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
