package yh.org.shunqinglib.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import yh.org.shunqinglib.R;

/**
 * Base of the device screens: setRootView lays the screen out (its layout includes the title
 * bar), then initData and initWidget run. Clicks of the views that listen to the screen go to
 * widgetClick; the title bar's left text goes to onBackClick.
 */
public abstract class BaseActiciy extends AppCompatActivity implements View.OnClickListener {

    /**
     * getClass gives the concrete screen, so each subclass gets its own tag, which it passes to
     * its requests.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity aty;
    protected TitleBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        // Runs before the TitleBar is built, because the bar's fields look up its views when it is
        // constructed.
        setRootView();
        toolbar = new TitleBar();
        // initData runs before initWidget, and the toolbar exists in both.
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    protected void onBackClick() {
    }

    @Override
    public void onClick(View v) {
        // Reached only by views whose click listener is this activity.
        widgetClick(v);
    }

    /** The title bar: a back text on the left and the title. */
    public class TitleBar {
        /**
         * Found at construction; a layout without these ids gives null here, and the constructor
         * then throws.
         */
        private final TextView left = (TextView) findViewById(R.id.sq_title_left);
        private final TextView main = (TextView) findViewById(R.id.sq_title_main);

        TitleBar() {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }

        public void setLeftTitleText(String text) {
            left.setText(text);
        }

        public void setMainTitle(String title) {
            main.setText(title);
        }
    }
}
