package support;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydabex.shiningstarpreschool.parentsapp.R;

/**
 * The app's stored values. They live in the preference file named by R.string.PREF, under the
 * same keys the screens that open that file directly read ("SchoolId", "StudentId", ...).
 */
public class SharedValues {

    public static final String schoolId = "SchoolId";
    public static final String schoolName = "SchoolName";
    public static final String branchId = "BranchId";
    public static final String branchName = "BranchName";
    public static final String yearId = "YearId";
    public static final String studentId = "StudentId";
    public static final String classId = "ClassId";
    public static final String className = "ClassName";
    public static final String divisionId = "DivisionId";
    public static final String divisionName = "DivisionName";
    public static final String classDivision = "ClassDivision";
    public static final String password = "Password";
    public static final String tokenId = "TokenId";
    public static final String firstTime = "firstTime";
    public static final String callWebservice = "callWebservice";
    public static final String isFcmRegister = "isFcmRegister";

    private SharedPreferences sharedPreferences;

    private SharedValues(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.PREF),
                Context.MODE_PRIVATE);
    }

    public static SharedValues getInstance(Context context) {
        return new SharedValues(context);
    }

    /**
     * Returns "" for a value never stored.
     */
    public String getData(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * A flag never stored reads true: firstTime stays true until a sign-in, and isFcmRegister
     * (true while registration is pending) until the server has the token.
     */
    public boolean getBooleanData(String key) {
        return sharedPreferences.getBoolean(key, true);
    }

    public void saveBooleanData(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void clearShared() {
        sharedPreferences.edit().clear().commit();
    }
}
