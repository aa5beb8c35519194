/*
 * Declares the server's endpoints as asynchronous Retrofit calls. Each call returns nothing and
 * hands the parsed body or the error to its Callback. List calls page with limit and offset. The
 * user's calls send the token from ApiManager as a query or as a multipart part.
 */
package dagc.parfumlider.controller;

import dagc.parfumlider.model.CityResponse;
import dagc.parfumlider.model.Infos;
import dagc.parfumlider.model.ProductCategory;
import dagc.parfumlider.model.PromotionResponse;
import dagc.parfumlider.model.ShopResponse;
import dagc.parfumlider.model.ShoppingTemplateItem;
import dagc.parfumlider.model.ShoppingTemplateResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * The app server's calls (Retrofit 1.9); ApiManager builds it on the server address.
 */
public interface ApiService {

    @GET("/promotions")
    void getPromotions(@Query("limit") int limit, @Query("offset") int offset, Callback<PromotionResponse> cb);

    @GET("/cities")
    void getCities(@Query("limit") int limit, @Query("offset") int offset, Callback<CityResponse> cb);

    /**
     * cityId narrows the shops to one city and is sent as the city_id query.
     */
    @GET("/shops")
    void getShops(@Query("limit") int limit, @Query("offset") int offset, @Query("city_id") int cityId, Callback<ShopResponse> cb);

    @GET("/infos")
    void getInfos(@Query("token") String token, Callback<Infos> cb);

    /**
     * The four postWish overloads hit the same multipart endpoint and differ only in which
     * optional parts they send. This one carries both shop_id and a picture; the next carries only
     * a picture, the third only shop_id, and the last neither.
     */
    @Multipart
    @POST("/wish")
    void postWish(@Part("token") String token, @Part("content") String content, @Part("type") String type,
                  @Part("shop_id") int shopId, @Part("picture") TypedFile picture, Callback<Response> cb);

    @Multipart
    @POST("/wish")
    void postWish(@Part("token") String token, @Part("content") String content, @Part("type") String type,
                  @Part("picture") TypedFile picture, Callback<Response> cb);

    @Multipart
    @POST("/wish")
    void postWish(@Part("token") String token, @Part("content") String content, @Part("type") String type,
                  @Part("shop_id") int shopId, Callback<Response> cb);

    @Multipart
    @POST("/wish")
    void postWish(@Part("token") String token, @Part("content") String content, @Part("type") String type,
                  Callback<Response> cb);

    /**
     * limit here caps the number of templates, and there is no offset.
     */
    @GET("/shopping_templates")
    void getShoppingListTemplates(@Query("token") String token, @Query("limit") int limit, Callback<ShoppingTemplateResponse> cb);

    /**
     * id goes into the path, and the reply is the template's items, not the template itself.
     */
    @GET("/shopping_templates/{id}")
    void getShoppingListTemplatesById(@Path("id") int id, @Query("token") String token, Callback<ArrayList<ShoppingTemplateItem>> cb);

    @GET("/categories")
    void getCategories(@Query("token") String token, Callback<ArrayList<ProductCategory>> cb);
}
