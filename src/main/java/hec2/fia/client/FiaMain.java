package hec2.fia.client;

import com.rma.client.Browser;

/**
 * Starts the program: the host application makes the FIA main window and shows it.
 */
public final class FiaMain
{
    private FiaMain()
    {
    }

    public static void main(String[] args)
    {
        // The host builds the FiaBrowserFrame main window.
        Browser.start(FiaMain.class, FiaBrowserFrame.class);
    }
}
