/*
 * Gson fills this from the mobile_GetFrontAlbumForManageGallery reply. It is a wrapper object
 * whose Table array holds one row per album, with the ids and the like count as ints and the date
 * and image name as strings.
 */
package models;

import java.util.List;

/**
 * The school's albums under "Table".
 */
public class GalleryBean {

    /**
     * Capitalised to match the JSON key; renaming it to lowercase would leave it null after
     * parsing.
     */
    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        private int albumid;
        private String title;
        private String albumcategory;
        private int albumCategoryId;
        private String ondate1;
        private int albumlikecount;
        private String imagename1;

        public int getAlbumid() {
            return albumid;
        }

        public String getTitle() {
            return title;
        }

        public String getAlbumcategory() {
            return albumcategory;
        }

        public int getAlbumCategoryId() {
            return albumCategoryId;
        }

        public String getOndate1() {
            return ondate1;
        }

        public int getAlbumlikecount() {
            return albumlikecount;
        }

        public String getImagename1() {
            return imagename1;
        }
    }
}
