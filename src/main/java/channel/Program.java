package channel;

/**
 * One timer program: the start and end actions (on or off, level, time), the weekdays (bit 0 =
 * the first day) and the date range it runs in.
 */
public class Program implements Cloneable
{
    public boolean startEnabled;
    public int startLevel;
    public int startHour;
    public int startMinute;
    public boolean endEnabled;
    public int endLevel;
    public int endHour;
    public int endMinute;
    public int weekdays;
    public int beginDay;
    public int beginMonth;
    public int finishDay;
    public int finishMonth;

    @Override
    public Program clone()
    {
        try {
            return (Program) super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
