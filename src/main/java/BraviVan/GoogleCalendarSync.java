/*
 * A Runnable whose run always throws UnsupportedOperationException when started.
 */
package BraviVan;

public class GoogleCalendarSync
implements Runnable
{
    @Override
    public void run()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
