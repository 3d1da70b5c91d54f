/*
 * Abstract Android activity base that subclasses use to turn panchang values into Telugu labels
 * and formatted text, and to style their views. loadAssets must run first: it fills the shared
 * typeface and the comma-split label arrays, and the lookup, getYogaType, getMoonSign and styling
 * methods all read those fields. The era-year methods all go through shiftDate, which moves a date
 * by a fractional number of years before its calendar year is read. Other helpers open the
 * panchang SQLite file from external storage, check connectivity, and apply widths and fonts
 * across a view tree.
 */
package app.tellerix;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class BasePanchangActivity extends Activity {

    public Typeface typeface;
    public int[] monthCodes = new int[]{3, 6, 4, 2, 1, 4, 6, 3, 5, 7, 7, 5};

    /**
     * The arrays below stay null until loadAssets runs. Each entry's index is its position in the
     * comma list it is split from, e.g. nakshatraNames has 27 entries and lunarMonths 12.
     */
    public String[] dayChoghadiyaNames;
    public String[] zodiacSigns;
    public String[] zodiacShortNames;
    public String[] planetNames;
    public String[] planetShortNames;
    public String[] nightChoghadiyaNames;
    public String[] nakshatraNames;
    public String[] lunarMonths;
    public String[] pakshaNames;
    public String[] inauspiciousTimes;
    public String[] yogaTypes;

    /**
     * Loads the custom font from the APK assets and builds every label array; calling it again
     * simply replaces them.
     */
    void loadAssets(AssetManager am) {
        typeface = Typeface.createFromAsset(am, "gautami.ttf");

        dayChoghadiyaNames = "తూర్పు,దక్షిణ,పడమర,ఉత్తర".split(",");
        zodiacSigns = "మేషం,వృషభం,మిథునం,కర్కాటకం,సింహం,కన్య,తుల,వృశ్చికం,ధనస్సు,మకరం,కుంభం,మీనం".split(",");
        zodiacShortNames = "మేష,వృష,మిథు,కర్కా,సిం,కన్,తుల,వృశ్,ధన,మక,కుం,మీన".split(",");
        planetNames = "లగ్నం,సూర్యుడు,చంద్రుడు,అంగారకుడు,బుధుడు,గురువు,శుక్రుడు,శని,రాహువు,కేతువు,యురేనస్,నెఫ్ట్యూన్,ప్లూటో".split(",");
        planetShortNames = "లగ్,సూర్య,చంద్ర,అంగారక,బుధ,గురు,శుక్ర,శని,రాహు,కేతు,యురే,నెఫ్ట్,ప్లూ".split(",");
        nightChoghadiyaNames = "కేతు,శుక్ర,సూర్య,చంద్ర,అంగార,రాహు,గురు,శని,బుధ".split(",");
        nakshatraNames = "అశ్విని,భరణి,కృత్తిక,రోహిణి,మృగశిర,ఆరుద్ర,పునర్వసు,పుష్యమి,ఆశ్లేష,మఖ,పూర్వ ఫల్గుణి,ఉత్తర ఫల్గుణి,హస్త,చిత్త,స్వాతి,విశాఖ,అనూరాధ,జ్యేష్ట,మూల,పూర్వాషాఢ,ఉత్తరాషాఢ,శ్రవణం,ధనిష్ట,శతభిష,పూర్వాభద్ర,ఉత్తరాభద్ర,రేవతి".split(",");
        lunarMonths = "చైత్ర,వైశాఖ,జ్యైష్ఠ,ఆషాఢ,శ్రవణ,భాద్రపద,ఆశ్విన,కార్తిక,మార్గశీర్ష,పౌష,మాఘ,ఫాల్గున".split(",");
        pakshaNames = "శుక్ల,కృష్ణ".split(",");
        inauspiciousTimes = "రాహుకాలం,యమగండం,గుళిక,దుర్ముహుర్తం-1,దుర్ముహుర్తం-2,అభిజిత్".split(",");
        yogaTypes = "అమృత యోగా,సిద్ధ యోగ,డెత్ యోగా,ప్రభాలారిష్ట యోగా".split(",");
    }

    public String formatDegreeTime(double degree, boolean needSeconds) {
        // Only the position inside a 30-degree sign is shown: 45.5083 gives r=15.5083, m=30 (from
        // 30.498) and s=29 (from 29.88), so the result is "15:30:29", or "15:30" without seconds.
        double r = degree % 30;
        int d = (int) r;
        double min = (r - d) * 60;
        int m = (int) min;
        double sec = (min - m) * 60;
        int s = (int) sec;
        NumberFormat format = new DecimalFormat("00");
        if (needSeconds) {
            return format.format(d) + ":" + format.format(m) + ":" + format.format(s);
        }
        // Rounds to the nearest minute when seconds are dropped; 29:59:45 carries through m=60 to
        // "30:00".
        if (s >= 30) {
            m++;
        }
        if (m == 60) {
            d++;
            m = 0;
        }
        return format.format(d) + ":" + format.format(m) ;
    }

    public String formatClockTime(double time) {
        String plus = "";
        // Minutes are truncated below, so adding about 30 seconds first turns truncation into
        // rounding: 13.5 becomes 13.5083 and prints "01:30 PM".
        time += 0.0083; // (Round time at the rate of 30 sec).
        // Only time strictly over 24 hours gets the "+" prefix, e.g. 25.0 prints "+01:00 AM"; the
        // remainder after % 24 is then shown on a 12-hour clock.
        if (time > 24) plus = plus + "+";
        time = time % 24;
        int h = (int) time;
        int m = (int) ((time % 1) * 60);
        NumberFormat format = new DecimalFormat("00");
        if (h >= 12) {
            h = h % 12;
            if (h == 0) h = 12;
            return plus + format.format(h) + ":" + format.format(m) + " PM";
        }
        // Hour 0 prints as 12, so 0.25 gives "12:15 AM".
        if (h == 0) h = 12;
        return plus + format.format(h) + ":" + format.format(m) + " AM";
    }

    public int getPada(double lon) {
        // Each pada spans 10/3 degrees, four per 40/3-degree segment: lon 5 gives (int)1.5 = 1, so
        // pada 2; lon 15 gives 4 % 4 = 0, so pada 1.
        return (int) (lon * 3 / 10) % 4 + 1;
    }

    public String getNakshatraName(double lon) {
        // Counts whole 40/3-degree segments and wraps them with % 9 into the nine-entry array; lon
        // 100 gives (int)7.5 = 7.
        return nightChoghadiyaNames[(int) ( lon * 3 / 40) % 9 ];
    }

    public String getVaraName(int weekNo) {
        // The lookups below return an empty string for any id outside their array instead of
        // throwing.
        if (weekNo < 0 || weekNo >= 7) return "";
        String[] varaNames = new String[]{"ఆదివారము", "సోమవారం", "మంగళవారం", "బుధవారం", "గురు వారం", "శుక్రవారము", "శనివారము"};
        return varaNames[weekNo];
    }

    public String getTithiName(int tithiId) {
        if (tithiId < 0 || tithiId >= 30) return "";
        // Thirty entries in two halves of fifteen; the second half repeats the first fourteen
        // names and ends with a different final entry at index 29.
        String[] tithiNames = "పాడ్యమి,విదియ,తదియ,చవితి,పంచమి,షష్టి,సప్తమి,అష్టమి,నవమి,దశమి,ఏకాదశి,ద్వాదశి,త్రయోదశి,చతుర్దశి,పౌర్ణమి,పాడ్యమి,విదియ,తదియ,చవితి,పంచమి,షష్టి,సప్తమి,అష్టమి,నవమి,దశమి,ఏకాదశి,ద్వాదశి,త్రయోదశి,చతుర్దశి,అమావాస్య".split(",");
        return tithiNames[tithiId];
    }

    public String getYogaName(int yogaId) {
        if (yogaId < 0 || yogaId >= 27) return "";
        String[] yogaNames = "విష్కుంభ,ప్రీతి,ఆయుష్మాన,సౌభాగ్య,శోభన,అతిగండ,సుకర్మా,ధృతి,శూల,గండ,వృద్ధి,ధ్రువ,వ్యాఘాత,హర్షణ,వజ్ర,సిద్ధ,వ్యతీపాత,వారీయన,పరిధ,శివ,సిద్ధ,సాధ్య,శుభ,శుక్ల,బ్రహ్మ,ఐన్ద్ర,వైధృతి".split(",");
        return yogaNames[yogaId];
    }

    public String getKaranaName(int karanaId) {
        if (karanaId < 0 || karanaId >= 11) return "";
        String[] karanaNames = "కిస్తుఘ్న,బవ,బాలవ,కౌలవ,తైతిల,గర,వణిజ,విష్టి,శకుని,చతుష్పాద,నాగవ".split(",");
        return karanaNames[karanaId];
    }

    /**
     * Table lookup on the pair (nakId, tithiId) into the four yogaTypes entries. For example nakId
     * 1 with tithiId 13 gives yogaTypes[3]. Any pair not listed, including any nakId outside 0..6,
     * falls back to yogaTypes[1]. Requires loadAssets to have run.
     */
    public String getYogaType(int nakId, int tithiId) {
        if (nakId == 0) {
            if (tithiId == 1) return yogaTypes[3];
            if (tithiId == 9) return yogaTypes[2];
            if (tithiId == 15) return yogaTypes[2];
            if (tithiId == 16) return yogaTypes[2];
            if (tithiId == 17) return yogaTypes[2];
            if (tithiId == 22) return yogaTypes[2];
            if (tithiId == 11) return yogaTypes[0];
            if (tithiId == 12) return yogaTypes[0];
            if (tithiId == 18) return yogaTypes[0];
            if (tithiId == 20) return yogaTypes[0];
            if (tithiId == 21) return yogaTypes[0];
            if (tithiId == 25) return yogaTypes[0];
            if (tithiId == 26) return yogaTypes[0];
            return yogaTypes[1];
        }
        if (nakId == 1) {
            if (tithiId == 2) return yogaTypes[2];
            if (tithiId == 3) return yogaTypes[0];
            if (tithiId == 4) return yogaTypes[0];
            if (tithiId == 6) return yogaTypes[0];
            if (tithiId == 9) return yogaTypes[2];
            if (tithiId == 13) return yogaTypes[3];
            if (tithiId == 14) return yogaTypes[0];
            if (tithiId == 15) return yogaTypes[2];
            if (tithiId == 20) return yogaTypes[2];
            if (tithiId == 21) return yogaTypes[0];
            if (tithiId == 24) return yogaTypes[2];
            return yogaTypes[1];
        }
        if (nakId == 2) {
            if (tithiId == 3) return yogaTypes[0];
            if (tithiId == 5) return yogaTypes[2];
            if (tithiId == 11) return yogaTypes[0];
            if (tithiId == 15) return yogaTypes[2];
            if (tithiId == 18) return yogaTypes[0];
            if (tithiId == 20) return yogaTypes[3];
            if (tithiId == 23) return yogaTypes[2];
            if (tithiId == 24) return yogaTypes[2];
            if (tithiId == 25) return yogaTypes[0];
            return yogaTypes[1];
        }
        if (nakId == 3) {
            if (tithiId == 0) return yogaTypes[2];
            if (tithiId == 2) return yogaTypes[0];
            if (tithiId == 10) return yogaTypes[0];
            if (tithiId == 11) return yogaTypes[0];
            if (tithiId == 12) return yogaTypes[2];
            if (tithiId == 18) return yogaTypes[2];
            if (tithiId == 19) return yogaTypes[0];
            if (tithiId == 20) return yogaTypes[0];
            if (tithiId == 22) return yogaTypes[3];
            if (tithiId == 24) return yogaTypes[0];
            if (tithiId == 26) return yogaTypes[2];
            return yogaTypes[1];
        }
        if (nakId == 4) {
            if (tithiId == 0) return yogaTypes[0];
            if (tithiId == 2) return yogaTypes[2];
            if (tithiId == 3) return yogaTypes[2];
            if (tithiId == 4) return yogaTypes[2];
            if (tithiId == 5) return yogaTypes[2];
            if (tithiId == 6) return yogaTypes[0];
            if (tithiId == 7) return yogaTypes[0];
            if (tithiId == 9) return yogaTypes[0];
            if (tithiId == 11) return yogaTypes[2];
            if (tithiId == 14) return yogaTypes[0];
            if (tithiId == 17) return yogaTypes[3];
            if (tithiId == 23) return yogaTypes[2];
            return yogaTypes[1];
        }
        if (nakId == 5) {
            if (tithiId == 0) return yogaTypes[0];
            if (tithiId == 3) return yogaTypes[2];
            if (tithiId == 7) return yogaTypes[2];
            if (tithiId == 8) return yogaTypes[2];
            if (tithiId == 9) return yogaTypes[2];
            if (tithiId == 12) return yogaTypes[0];
            if (tithiId == 17) return yogaTypes[2];
            if (tithiId == 18) return yogaTypes[0];
            if (tithiId == 19) return yogaTypes[3];
            if (tithiId == 21) return yogaTypes[2];
            if (tithiId == 26) return yogaTypes[0];
            return yogaTypes[1];
        }
        if (nakId == 6) {
            if (tithiId == 8) return yogaTypes[2];
            if (tithiId == 2) return yogaTypes[0];
            if (tithiId == 3) return yogaTypes[0];
            if (tithiId == 9) return yogaTypes[0];
            if (tithiId == 11) return yogaTypes[2];
            if (tithiId == 12) return yogaTypes[2];
            if (tithiId == 13) return yogaTypes[2];
            if (tithiId == 14) return yogaTypes[0];
            if (tithiId == 23) return yogaTypes[0];
            if (tithiId == 24) return yogaTypes[2];
            if (tithiId == 26) return yogaTypes[3];
            return yogaTypes[1];
        }
        return yogaTypes[1];
    }

    public String getDayChoghadiya(int id) {
		if (id < 0 || id > 6) return "";
		String[] dayCho = new String[]{"ఉధ్యో", "శుభం", "లాభం", "అమృ", "కలహం", "ధనం", "రోగం"};

        return dayCho[id];
    }

    public String getNightChoghadiya(int id) {
		if (id < 0 || id > 7) return "";
		String[] nightCho = new String[]{"ఉధ్యో", "అమృ", "రోగం", "లాభం", "ధనం", "శుభం", "కలహం", "విషం"};

        return nightCho[id];
    }

    public int getVikramYear(Date date) {
        // Moves the date forward 56.7083 years (about 20712 days); in year Y this yields Y+56 for
        // roughly the first 106 days of the year and Y+57 after that.
        date = shiftDate(date, 56.7083);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public int getSakaYear(Date date) {
        // Moves the date back 78.2775 years; a date in year Y yields Y-79 within roughly its first
        // 101 days and Y-78 later.
        date = shiftDate(date, -78.2775);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public String getSamvatsaraName(Date date) {
        date = shiftDate(date, -78.2775);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the same shifted year as getSakaYear plus 11; the name list has exactly 60 entries,
        // so code % 60 always indexes it, e.g. year 49 gives 60 % 60 = 0, the first name.
        int code = calendar.get(Calendar.YEAR) + 11;
        String[] names = "ప్రభవ,విభవ,శుక్ల,ప్రమోద్యూత,ప్రజోత్పత్తి,అంగీరస,శ్రీముఖ,భావ,యువ,ధాత,ఈశ్వర,బహుధాన్య,ప్రమాధి,విక్రమ,వృష,చిత్రభాను,స్వభాను,తారణ,పార్థివ,వ్యయ,సర్వజిత్,సర్వధారి,విరోధి,వికృతి,ఖర,నందన,విజయ,జయ,మన్మధ,దుర్ముఖి,హేవళంబి,విళంబి,వికారి,శార్వరి,ప్లవ,శుభకృత్,శోభకృత్,క్రోధి,విశ్వావసు,పరాభవ,ప్లవంగ,కీలక,సౌమ్య,సాధారణ,విరోధికృత్,పరిధావి,ప్రమాది,ఆనంద,రక్షస,నల,పింగళ,కాళయుక్తి,సిద్ధార్థి,రౌద్రి,దుర్మతి,దుందుభి,రుధిరోద్గారి,రక్తక్షి,క్రధన,అక్షయ".split(",");
        return names[code % 60];
    }

    /**
     * Both arguments are unboxed in arithmetic, so a null throws NullPointerException; the result
     * is a lunarMonths entry, so loadAssets must have run.
     */
    public String getMoonSign(Double moonLon, Double sunLon) {
        int moonSign;
        String moonSignName = "";
        double moonSpeed = 12.34703196347032;

        if (((moonLon - sunLon) < 0) && ((moonLon - sunLon) > -180)) // moon behind the sun by less than 180 degrees
        {
            // Projects the moon's longitude back by the elongation divided by the per-unit motion
            // constant. With moon 40 and sun 100, n = 40 - 61/12.347, about 35.06, which falls in
            // sign 1, so the index is 2.
            double n = moonLon + ((moonLon - sunLon) - 1) / moonSpeed;
            moonSign = ((int) (n / 30) + 1) % 12;
            moonSignName = lunarMonths[moonSign];
            // A suffix marks n lying within 1.7 degrees of either edge of its sign, and only while
            // n is below moonLon.
            if (n % 30 < 1.7 && n < moonLon)
                moonSignName += " - 1";
            else if (n % 30 > 28.3 && n < moonLon)
                moonSignName += " - 2";

        } else {
            // Unwraps the sun past 360 so moonLon - sunLon is never positive here. With moon 100
            // and sun 50 the sun becomes 410, giving n of about 74.89 and index 3.
            if (sunLon < moonLon) sunLon += 360;
            double n = moonLon + (moonLon - sunLon) / moonSpeed;
            moonSign = ((int) (n / 30) + 1) % 12;
            moonSignName = lunarMonths[moonSign];
            if (n % 30 < 1.7 && n < moonLon)
                moonSignName += " - 1";
            else if (n % 30 > 28.3 && n < moonLon)
                moonSignName += " - 2";
        }

        return moonSignName;
    }

    // Shift the given date/time by years * 365.25 days (positive or negative)
    public Date shiftDate(Date dt, double years) {
        if (years != 0) { // Don't waste time if nothing to do
            // Calendar.add takes only ints, so the day count is split into whole days, hours,
            // minutes and seconds, each added separately; one year gives 365 days and 6 hours.
            // Sub-second remainders are dropped. For negative years the casts truncate toward
            // zero, so every part is negative too.
            double days = 365.25 * years;
            double frac = days - (int) days;
            days -= frac;
            frac *= 24;
            double hrsInt = (int) frac;
            frac -= hrsInt;
            frac *= 60;
            double minInt = (int) frac;
            frac -= minInt;
            frac *= 60;
            // Uses the default time zone, so whole-day additions keep the wall-clock time.
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(dt);
            calendar.add(Calendar.DAY_OF_MONTH, (int) days);
            calendar.add(Calendar.HOUR, (int) hrsInt);
            calendar.add(Calendar.MINUTE, (int) minInt);
            calendar.add(Calendar.SECOND, (int) frac);
            return calendar.getTime();
        }
        return dt;
    }

    // Opens main data base.
    public SQLiteDatabase openPanchangDatabase(String dataPath) {
        // The file is looked up under the external storage root; when it is absent the user sees a
        // toast and null is returned, so callers must check for null.
        String path = "/" + dataPath + "/panchang.dat";
        File f = new File(Environment.getExternalStorageDirectory(), path);
        if (!(f.exists())) {
            Toast.makeText(this.getBaseContext(), "Data file not exist", Toast.LENGTH_LONG).show();
            return null;
        }
        // A null cursor factory opens the file read/write with the default cursor.
        return SQLiteDatabase.openOrCreateDatabase(f, null);
    }

    // check if network present.
    public Boolean isNetworkConnected(ConnectivityManager cm) {
        try {
            // Any exception, such as a null ConnectivityManager, is swallowed and reported as not
            // connected.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if ((ni != null) && (ni.isConnected())) return true;
        } catch (Exception e) {
        }
        return false;
    }

    //returns true if there is a data connection
    public boolean hasInternet(Context cntx, ConnectivityManager cm) {
        try {
            if (!isNetworkConnected(cm)) return false;
            // Blocks the calling thread until ping ends, which takes up to a few seconds (two
            // packets, 2-second wait each); exit code 0 means the host answered.
            Process p = Runtime.getRuntime().exec("ping -c 2 -W 2 www.google.com");
            p.waitFor();
            return (p.exitValue() == 0);
        } catch (IOException e) {
        } catch (InterruptedException e) {
        }
        // Reached only when starting or waiting on ping throws; the answer then rests on the
        // earlier connectivity check alone.
        return true;
    }

    // Applying font and font style.
    public void applyLayoutWidths(int[] sizes, ViewGroup layout) {
        // sizes is indexed by a child's position within its own parent, not across the tree.
        // Nested groups restart at index 0, so the array must be at least as long as the largest
        // child count of any group containing text views.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ViewGroup) {
                applyLayoutWidths(sizes, (ViewGroup) layout.getChildAt(i));

            } else if (layout.getChildAt(i) instanceof TextView) {
                TextView v = (TextView) layout.getChildAt(i);
                // A leading whitespace character marks text to show in the default font at size
                // 12. Trimming removes that marker, so a second call on the same views switches
                // them to the custom font.
                if (v.getText().toString().length() > 0) {
                    if (Character.isWhitespace(v.getText().toString().charAt(0))) {
                        v.setText(v.getText().toString().trim());
                        v.setTypeface(Typeface.DEFAULT);
                        v.setTextSize(12);
                    } else {
                        v.setTypeface(typeface);
                        v.setTextSize(14);
                    }
                }
                // The 5x5 size is overwritten at once; because LinearLayout params replace the
                // existing ones, the parent is expected to be a LinearLayout.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(5, 5);
                param.width = sizes[i];
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(param);
            }
        }
    }

    public void applyTextStyle(TextView... views) {
        for (TextView view : views) {
            // Uses the bold style of the font loaded by loadAssets at a fixed size of 14.
            view.setTypeface(typeface, Typeface.BOLD);
            view.setTextSize(14);
        }
    }

    // Applying font and style to button.
    public void applyButtonStyle(Button... buttons) {
        for (Button button : buttons) {
            button.setTypeface(typeface, Typeface.BOLD);
            button.setTextSize(14);
        }
    }
}
