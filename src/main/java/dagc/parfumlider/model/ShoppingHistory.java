/*
 * Holds one receipt from the purchase history as plain public fields, and only the date has a
 * getter.
 */
package dagc.parfumlider.model;

import java.util.Date;

/**
 * чек из истории покупок
 *
 */
public class ShoppingHistory {
    public String shop;     //магазин
    public String idCheck;  //номер чека
    public double summ;     //сумма чека
    public Date dateTime;   //дата и время покупки

    public Date getDateTime() {
        return dateTime;
    }
}
