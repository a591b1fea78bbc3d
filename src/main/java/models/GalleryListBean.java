package models;

import java.io.Serializable;
import java.util.List;

/**
 * One album's photos under "Table", with this student's like state in islove
 * ("true" or "false"). Rows go to FullScreenViewActivity in an Intent.
 */
public class GalleryListBean {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {

        private int photoid;
        private String title;
        private String photoUrl;
        private String islove;

        public int getPhotoid() {
            return photoid;
        }

        public String getTitle() {
            return title;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getIslove() {
            return islove;
        }

        public void setIslove(String islove) {
            this.islove = islove;
        }
    }
}
