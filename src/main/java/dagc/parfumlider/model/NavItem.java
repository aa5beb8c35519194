package dagc.parfumlider.model;

/**
 * класс для хранения элемента бокового меню
 *
 */
public class NavItem {
    public String mTitle;
    public boolean checked; //переключили или нет (нужно для разных состояний иконки)
    public int mIcon;
    public int mIconChecked;

    /**
     * A new item always starts unchecked, so mIcon is the icon in use at first.
     */
    public NavItem(String mTitle, int mIcon, int mIconChecked) {
        checked = false;
        this.mTitle = mTitle;
        this.mIcon = mIcon;
        this.mIconChecked = mIconChecked;
    }
}
