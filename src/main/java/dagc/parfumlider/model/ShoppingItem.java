/*
 * Wraps a product category for the shopping list together with a selection flag and a quantity.
 * The flag flips on each check call.
 */
package dagc.parfumlider.model;

import java.io.Serializable;

/**
 * класс для товара в списке покупок
 *
 */
public class ShoppingItem implements Serializable{

    public ProductCategory product;

    private boolean cheked = false;  //выделен или нет
    private int count = 1;  //количество

    public ShoppingItem(ProductCategory productCategory){
        product = productCategory;
    }

    /**
     * Takes count as given, without the range the step methods keep.
     */
    public ShoppingItem(ProductCategory productCategory, int count){
        this.count = count;
        product = productCategory;
    }


    public boolean isCheked() {return cheked; }

    public int getCount() {return count; }

    //переключить выделение
    public void check(){
        if (cheked) cheked = false;else cheked = true;
    }

    public void countUp(){
        // At 99 it still steps to 100; at 100 or above it stays.
        if (count <=99) count = count +1;
    }

    public void countDown(){
        // At 1 or below it stays, so the step never goes under 1.
        if (count >1) count = count -1;
    }

    //вернуть строковое представление
    @Override
    public String toString() {
        return product.name;
    }
}
