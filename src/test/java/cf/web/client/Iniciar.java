package cf.web.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone's part when the app starts: Robolectric opens the launcher screen, Principal, and its
 * screen is printed. Run by name (see README), outside the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void abrirPrincipal() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        System.out.println("=== " + principal.getTitle() + " ===");
        mostrar(principal.findViewById(R.id.menu_layoutPrinc));
    }

    /** Each view's text, and each combo's items, in screen order. */
    private static void mostrar(View view) {
        if (view instanceof Spinner) {
            Spinner combo = (Spinner) view;
            System.out.println("[combo] " + combo.getCount() + " item(s), chosen: " + combo.getSelectedItem());
            for (int n = 0; n < combo.getCount(); n++) {
                System.out.println("    " + combo.getItemAtPosition(n));
            }
        } else if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                mostrar(((ViewGroup) view).getChildAt(n));
            }
        } else if (view instanceof TextView) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
    }
}
