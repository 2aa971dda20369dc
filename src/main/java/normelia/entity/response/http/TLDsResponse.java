/*
 * BRSResponse subtype whose getTLDs returns the stored tlds array itself, not a copy.
 */
package normelia.entity.response.http;

public final class TLDsResponse extends BRSResponse {

    private TLDResponse[] tlds;

    public TLDResponse[] getTLDs(){
        return this.tlds;
    }
}
