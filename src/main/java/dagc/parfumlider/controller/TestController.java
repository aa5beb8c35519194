/*
 * Holds a static tick method taking user, action and label, with an empty body.
 */
package dagc.parfumlider.controller;

public class TestController
{
    public static void tick(String userName, String actionName, String label)
    {
    }
}
