/*
 * A subclass of a_2 that builds its own layout in doCreate and uses a TextFragment to show text
 * set by a background load. The o_2 passed to super runs that load on its own thread. As a_2Test
 * checks, the fragment is created only after the load finishes, so onCreateView can read myText.
 */
package yo.lib.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.lib.o_2;
import yo.lib.R;
import yo.lib.a.a_2;
import yo.lib.a.b;

// A screen whose text is loaded in the background, then shown by its fragment.
public class ExampleActivity extends a_2 {
    /**
     * Static so the super(...) call, which cannot use instance members, and ExampleRun's fragment
     * lookup share one id.
     */
    public static final int CONTAINER_ID = View.generateViewId();
    /**
     * Static because the load runnable is built in the super(...) argument, before the instance
     * exists.
     */
    private static String myText;

    public ExampleActivity() {
        super(new o_2(new Runnable() {
            @Override
            public void run() {
                myText = "Hello from the loaded resources";
            }
        }), CONTAINER_ID);
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setId(CONTAINER_ID);
        getLayoutInflater().inflate(R.layout.toolbar_actionbar, container);
        setContentView(container);
        // Called for its effect: finding the toolbar makes it the support action bar, so the next
        // line has one to configure.
        getActionBarToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment doCreateFragment(Bundle savedInstanceState) {
        return new TextFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateUpOrBack(this, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Shows the loaded text and consumes the first Back only.
    public static class TextFragment extends b {
        private int myBackCount;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText(myText);
            return view;
        }

        @Override
        public boolean doBackPressed() {
            return myBackCount++ == 0;
        }
    }
}
