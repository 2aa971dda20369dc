/*
 * Streams a stored file as an image for a given nid. It looks up the file record in the ANNE data
 * space, takes the record's mimetype and extension, reads the image through a2aFileHelper and
 * writes it with ImageIO, using the extension as the format name. If any piece is missing, the
 * method returns with no body written.
 */
package nordeto.http.queries;

import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.a2aFileHelper;
import nordeto.utils.NidUtils;

import qualelix.http.APIServlet;
import qualelix.http.APITag;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Caller provides nid for file on hypergraph.
 *
 */
public class ServeFile extends APIServlet.HttpRequestHandler {
    

    
    public ServeFile (){
   super(new APITag[] {APITag.CREATE_TRANSACTION, APITag.TRANSACTIONS}, "nid");
  }

    @Override
  public void processRequest(final HttpServletRequest req, final HttpServletResponse resp) {



      try{

         Long filenid = NidUtils.getSignedLong( req.getParameter("nid") );
         if (filenid==null){
             return;
         }

         FileRecord anneFile = AnneFileRegistry.getANNEFILE(filenid, RelonDataEntry.DATA_SPACE.ANNE);
         if (anneFile==null){
             return;
         }
         String mimetypeString = anneFile.getMimetypeString();
         if (mimetypeString==null){
             return;
         }
         String ext = anneFile.getExt();
         if (ext==null){
             return;
         }

         // The content type is set before the first write, because the response headers are fixed
         // once body data is sent.
         resp.setContentType( mimetypeString );
         //read the file content
         BufferedImage qrImage =  a2aFileHelper.getBufferedImage(filenid, ext );

         //write
         ImageIO.write(qrImage, ext, resp.getOutputStream() );
         // ImageIO.write returns false without writing when no writer matches ext, and the stream
         // is closed in either case.
         resp.getOutputStream().close();
         

      }catch(
              IllegalArgumentException
                      | IOException e) {
        // Errors are only printed. A null image makes ImageIO.write throw
        // IllegalArgumentException, which ends up here.
        e.printStackTrace();
      }

  }


}
