package in.jaldetor.sharemarket_ipo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here, with Robolectric doing the device's part, against the server that the
 * system property api.url names (see the README). It opens MainActivity, then each list in turn,
 * and prints each shown row's texts and saves the screen as target/screen-LIST.png. The plain test
 * run leaves it out: surefire runs only classes named *Test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] names = {"ipo", "past_ipo", "buyback", "news"};
        int[] buttons = {0, R.id.btn_past_ipo, R.id.btn_buyback, R.id.btn_news};
        for (int i = 0; i < names.length; i++) {
            AppTest.show(activity, buttons[i]);
            RecyclerView list = activity.findViewById(R.id.ipo_post_cycle);
            System.out.println("== " + names[i] + ": " + list.getChildCount() + " rows shown");
            for (int row = 0; row < list.getChildCount(); row++) {
                System.out.println("  " + texts(list.getChildAt(row)));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen-" + names[i] + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The shown texts in a row, in layout order. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
        }
        return texts.toString();
    }
}
