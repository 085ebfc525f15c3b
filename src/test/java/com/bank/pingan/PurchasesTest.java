package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import org.junit.Test;

/** Purchase orders, online ordering, order payment, to-pay (jobs J10, J11, J12, J19). */
public class PurchasesTest extends AppTest {

    /** Opens the 管生意 tab and taps the grid cell at position; returns the screen it starts. */
    static <T extends Activity> T business(Activity main, int position) {
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(null, position, position);
        idle();
        return next(main);
    }

    @Test
    public void explore() throws Exception {
        Activity main = login(launch());
        Activity list = business(main, 0);
        System.out.println("LIST:\n" + texts(list));
        snapshot(list, "p-list");
    }
}
