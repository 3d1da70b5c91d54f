/*
 * Robolectric tests that drive each helper of the panchang base through a launcher activity that
 * has gone through its normal start, so the font and name tables are already loaded. Each test
 * calls the helpers directly and checks the strings, numbers, views or database they return. The
 * checks cover formatting, name lookups, calendar years, the data file on external storage, the
 * network state and view styling.
 */
package app.tellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each job of the panchang base, on the launcher activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so loadAssets has already
        // run in onCreate before any test reads the tables.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startLoadsFontAndTables() {
        // The table lengths are the counts that the index-based lookups tested below rely on.
        assertNotNull(activity.typeface);
        assertEquals(4, activity.dayChoghadiyaNames.length);
        assertEquals(12, activity.zodiacSigns.length);
        assertEquals(12, activity.zodiacShortNames.length);
        assertEquals(13, activity.planetNames.length);
        assertEquals(13, activity.planetShortNames.length);
        assertEquals(9, activity.nightChoghadiyaNames.length);
        assertEquals(27, activity.nakshatraNames.length);
        assertEquals(12, activity.lunarMonths.length);
        assertEquals(2, activity.pakshaNames.length);
        assertEquals(6, activity.inauspiciousTimes.length);
        assertEquals(4, activity.yogaTypes.length);
    }

    @Test
    public void degreeTimeWithinSignRoundsAndCarries() {
        // Only the degrees within a 30-degree sign are shown: 45.75 gives 15 degrees, and 0.75 of
        // a degree gives 45 minutes.
        assertEquals("15:45", activity.formatDegreeTime(45.75, false));
        // The fraction 0.7526 is 45.156 minutes, and 0.156 of a minute is about 9.4 seconds, which
        // is shown as 09.
        assertEquals("15:45:09", activity.formatDegreeTime(45.7526, true));
        // The minutes come to 30.75, which round up to 31.
        assertEquals("10:31", activity.formatDegreeTime(10 + 30.75 / 60, false));
        // Here 0.9999 of a degree is 59.994 minutes, which round to 60 and carry into the degree,
        // giving 13:00.
        assertEquals("13:00", activity.formatDegreeTime(12.9999, false));
    }

    @Test
    public void clockTimeIsTwelveHourWithPlusPastMidnight() {
        assertEquals("01:30 PM", activity.formatClockTime(13.5));
        assertEquals("12:15 AM", activity.formatClockTime(0.25));
        assertEquals("12:00 PM", activity.formatClockTime(12.0));
        // Hours past 24 wrap to the next day's clock and are marked with a leading plus, so 25.0
        // becomes +01:00 AM.
        assertEquals("+01:00 AM", activity.formatClockTime(25.0));
    }

    @Test
    public void padaAndNakshatraLord() {
        // With a pada of 3 degrees 20 minutes, 45 degrees lies 5 degrees into a nakshatra, which
        // is its second quarter.
        assertEquals(2, activity.getPada(45));
        assertEquals("శని", activity.getNakshatraName(100));
        assertEquals("కేతు", activity.getNakshatraName(120));
    }

    @Test
    public void namesByNumberAndEmptyOutOfRange() {
        assertEquals("ఆదివారము", activity.getVaraName(0));
        assertEquals("అమావాస్య", activity.getTithiName(29));
        assertEquals("వైధృతి", activity.getYogaName(26));
        assertEquals("నాగవ", activity.getKaranaName(10));
        // The valid numbers are 0 to 6 for the vara, 0 to 29 for the tithi, 0 to 26 for the yoga
        // and 0 to 10 for the karana; anything else gives an empty string rather than an
        // exception.
        for (int no : new int[]{-1, 7, 10}) assertEquals("", activity.getVaraName(no));
        for (int no : new int[]{-1, 30}) assertEquals("", activity.getTithiName(no));
        for (int no : new int[]{-1, 27}) assertEquals("", activity.getYogaName(no));
        for (int no : new int[]{-1, 11}) assertEquals("", activity.getKaranaName(no));
    }

    @Test
    public void yogaTypeOfNakshatraAndTithi() {
        // The expected values are entries of the loaded yogaTypes table, so this test depends on
        // the table order.
        assertEquals(activity.yogaTypes[3], activity.getYogaType(0, 1));
        assertEquals(activity.yogaTypes[2], activity.getYogaType(6, 8));
        assertEquals(activity.yogaTypes[0], activity.getYogaType(3, 2));
        assertEquals(activity.yogaTypes[1], activity.getYogaType(2, 0));
        assertEquals(activity.yogaTypes[1], activity.getYogaType(7, 1));
    }

    @Test
    public void choghadiyaNamesAndEmptyOutOfRange() {
        assertEquals("ఉధ్యో", activity.getDayChoghadiya(0));
        assertEquals("విషం", activity.getNightChoghadiya(7));
        // An index past the end gives an empty string: 7 for the day list, and 8 or -1 for the
        // night list.
        assertEquals("", activity.getDayChoghadiya(7));
        assertEquals("", activity.getNightChoghadiya(8));
        assertEquals("", activity.getNightChoghadiya(-1));
    }

    @Test
    public void lunarMonthFromMoonAndSun() {
        // Moon behind the sun by less than 180 degrees.
        assertEquals("శ్రవణ", activity.getMoonSign(100.0, 110.0));
        assertEquals("చైత్ర", activity.getMoonSign(345.0, 350.0));
        assertEquals("జ్యైష్ఠ - 1", activity.getMoonSign(31.0, 35.0));
        assertEquals("జ్యైష్ఠ - 2", activity.getMoonSign(59.5, 60.0));
        // Sun behind the moon; with equal longitudes n is moonLon itself, so no mark is added.
        assertEquals("ఆషాఢ", activity.getMoonSign(100.0, 50.0));
        assertEquals("వైశాఖ - 2", activity.getMoonSign(59.0, 58.0));
        assertEquals("జ్యైష్ఠ", activity.getMoonSign(30.5, 30.5));
    }

    @Test
    public void yearsAndSamvatsaraOfDate() {
        // Calendar months count from zero, so 5 is the sixth month. The Vikram year is the
        // Gregorian year plus 57, and the Saka year is the Gregorian year minus 78.
        Date date = new GregorianCalendar(2024, 5, 1).getTime();
        assertEquals(2081, activity.getVikramYear(date));
        assertEquals(1946, activity.getSakaYear(date));
        assertEquals("క్రోధి", activity.getSamvatsaraName(date));
        // With month index 3, the Saka year is one lower, so the Saka year turns over between
        // these two months.
        assertEquals(1945, activity.getSakaYear(new GregorianCalendar(2024, 3, 1).getTime()));
        // A shift of zero returns the same Date instance, not a copy.
        assertSame(date, activity.shiftDate(date, 0));
    }

    @Test
    public void dataFileOpensOrToastsWhenMissing() {
        // When the file is missing, the method shows a toast and returns null instead of throwing.
        assertNull(activity.openPanchangDatabase("none"));
        assertEquals("Data file not exist", ShadowToast.getTextOfLatestToast());

        // The file is created at panchang/panchang.dat under external storage, which is where the
        // name "panchang" must lead.
        File dir = new File(Environment.getExternalStorageDirectory(), "panchang");
        assertTrue(dir.mkdirs());
        SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(new File(dir, "panchang.dat"), null);
        made.execSQL("CREATE TABLE day (name TEXT)");
        made.execSQL("INSERT INTO day VALUES (?)", new Object[]{"ఉగాది"});
        made.close();

        SQLiteDatabase db = activity.openPanchangDatabase("panchang");
        // try-with-resources closes the cursor before the database itself is closed.
        try (Cursor c = db.rawQuery("SELECT name FROM day", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("ఉగాది", c.getString(0));
        }
        db.close();
    }

    @Test
    public void networkChecks() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(activity.isNetworkConnected(cm));
        // A null manager counts as not connected.
        assertFalse(activity.isNetworkConnected(null));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isNetworkConnected(cm));
        // hasInternet reports false when the active network is disconnected.
        assertFalse(activity.hasInternet(activity, cm));
    }

    @Test
    public void stylesLayoutTextAndButtons() {
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        TextView plain = new TextView(activity);
        plain.setText(" 12:00");
        TextView telugu = new TextView(activity);
        telugu.setText("తిథి");
        layout.addView(plain);
        layout.addView(inner);
        inner.addView(new TextView(activity));
        inner.addView(telugu);

        // The widths are given by child position and apply at every level of nesting. The plain
        // view is child 0 and gets 100. The Telugu view is child 1 of the inner layout and gets
        // 200.
        activity.applyLayoutWidths(new int[]{100, 200}, layout);
        // The leading space is trimmed. Text without Telugu keeps the default typeface at 12,
        // while the Telugu text gets the loaded typeface at 14.
        assertEquals("12:00", plain.getText().toString());
        assertSame(Typeface.DEFAULT, plain.getTypeface());
        assertEquals(12f, plain.getTextSize(), 0);
        assertEquals(100, plain.getLayoutParams().width);
        assertSame(activity.typeface, telugu.getTypeface());
        assertEquals(14f, telugu.getTextSize(), 0);
        assertEquals(200, telugu.getLayoutParams().width);

        Button button = new Button(activity);
        activity.applyTextStyle(plain);
        activity.applyButtonStyle(button);
        // applyTextStyle and applyButtonStyle both make the text bold, and the button is set to
        // size 14.
        assertEquals(Typeface.BOLD, plain.getTypeface().getStyle());
        assertEquals(Typeface.BOLD, button.getTypeface().getStyle());
        assertEquals(14f, button.getTextSize(), 0);
    }
}
