/*
 * Fragment with links to three social pages and two share buttons. Each link button opens the
 * Browser activity with a URL and a title extra; on older platform versions an oversized icon is
 * scaled before it is shown. A share button stores the target network in network and opens a
 * dialog offering gallery or camera. The picker returns through onActivityResult, which sends the
 * image with ACTION_SEND to that network's app package. network is saved and restored with
 * instance state, and the camera path first needs WRITE_EXTERNAL_STORAGE, since getImageUri writes
 * the photo into the media store to get a URI.
 */
package com.mivatix.gonher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class RedesSociales extends Fragment {

    /**
     * Activity request codes: camera and gallery results both come back through onActivityResult
     * and are told apart by these values.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int RESULT_LOAD_IMAGE = 1;
    /**
     * Permission results arrive in onRequestPermissionsResult, a separate callback from activity
     * results, so the value 1 there does not clash with RESULT_LOAD_IMAGE.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_MEDIA = 1;
    /**
     * Holds facebook or twitter once a share button is pressed, and is null before that.
     * onActivityResult compares it to pick the target app.
     */
    private String network;
    private static final String ActivityGroup = null;

    public RedesSociales() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt while the picker or camera is open keeps the chosen network.
        if (savedInstanceState != null) {
            network = savedInstanceState.getString("network");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("network", network);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.activity_redes_sociales, container, false);

        final ImageButton ibF = view.findViewById(R.id.facebookButton);
        Bitmap srcFacebook = BitmapFactory.decodeResource(this.getResources(), R.drawable.facebook);
        // Scaling happens only on API level 22 or lower, and only when either side exceeds 3379
        // pixels; otherwise the button loads the drawable resource itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (srcFacebook.getHeight() > 3379 || srcFacebook.getWidth() > 3379)) {
            float maxBitmapSize = 4096;
            // The scale fits the larger side to 4096 and keeps the aspect ratio. For a 5000 x 2500
            // bitmap, min(4096/5000, 4096/2500) = min(0.8192, 1.6384) = 0.8192, which gives 4096 x
            // 2048. A 3500 x 3500 bitmap gets a scale of about 1.17 and is enlarged to 4096 x
            // 4096.
            float scalePercent = Math.min(maxBitmapSize / srcFacebook.getWidth(), maxBitmapSize / srcFacebook.getHeight());

            Matrix matrix = new Matrix();
            matrix.postScale(scalePercent, scalePercent);

            // The final true enables filtering, which smooths the resampled pixels.
            Bitmap out = Bitmap.createBitmap(srcFacebook, 0, 0, srcFacebook.getWidth(), srcFacebook.getHeight(), matrix, true);
            ibF.setImageBitmap(out);
        } else {
            ibF.setImageResource(R.drawable.facebook);
        }

        ibF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // requireNonNull throws if the fragment is no longer attached to an activity when
                // the button is tapped.
                Intent iIntent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Browser.class);
                iIntent.putExtra("URL", "https://www.facebook.com/AcmeShop");
                iIntent.putExtra("Title", "Facebook");
                startActivity(iIntent);
            }
        });

        final ImageButton ibT = view.findViewById(R.id.twitterButton);
        Bitmap srcTwitter = BitmapFactory.decodeResource(this.getResources(), R.drawable.twitter);
        // Same size check and scaling rule as for the first icon.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (srcTwitter.getHeight() > 3379 || srcTwitter.getWidth() > 3379)) {
            float maxBitmapSize = 4096;
            float scalePercent = Math.min(maxBitmapSize / srcTwitter.getWidth(), maxBitmapSize / srcTwitter.getHeight());

            Matrix matrix = new Matrix();
            matrix.postScale(scalePercent, scalePercent);

            Bitmap out = Bitmap.createBitmap(srcTwitter, 0, 0, srcTwitter.getWidth(), srcTwitter.getHeight(), matrix, true);
            ibT.setImageBitmap(out);
        } else {
            ibT.setImageResource(R.drawable.twitter);
        }

        ibT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent iIntent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Browser.class);
                iIntent.putExtra("URL", "https://twitter.com/acme");
                iIntent.putExtra("Title", "Twitter");
                startActivity(iIntent);
            }
        });

        final ImageButton ibY = view.findViewById(R.id.youtubeButton);
        Bitmap srcYoutube = BitmapFactory.decodeResource(this.getResources(), R.drawable.youtube);
        // The same scaling rule, applied a third time, for this icon.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (srcYoutube.getHeight() > 3379 || srcYoutube.getWidth() > 3379)) {
            float maxBitmapSize = 4096;
            float scalePercent = Math.min(maxBitmapSize / srcYoutube.getWidth(), maxBitmapSize / srcYoutube.getHeight());

            Matrix matrix = new Matrix();
            matrix.postScale(scalePercent, scalePercent);

            Bitmap out = Bitmap.createBitmap(srcYoutube, 0, 0, srcYoutube.getWidth(), srcYoutube.getHeight(), matrix, true);
            ibY.setImageBitmap(out);
        } else {
            ibY.setImageResource(R.drawable.youtube);
        }

        ibY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent iIntent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Browser.class);
                iIntent.putExtra("URL", "https://www.youtube.com/user/AcmeShop");
                iIntent.putExtra("Title", "YouTube");
                startActivity(iIntent);
            }
        });

        Button sFacebook = view.findViewById(R.id.shareFacebook);
        sFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // network must be set before the dialog opens, because the result that follows is
                // routed by it.
                network = "facebook";
                seleccionarImagen();
            }
        });

        Button sTwitter = view.findViewById(R.id.shareTwitter);
        sTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                network = "twitter";
                seleccionarImagen();
            }
        });

        return view;
    }

    /**
     * @Metodo: seleccionarImagen
     * @Notas: Generar menú de selección de imagenes
     */
    private void seleccionarImagen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog can't be cancelled, back presses and outside taps don't close it;
        // only Galeria, Camara or Cancelar do. Cancelar leaves network set but starts nothing.
        builder.setMessage("Seleccionar imagen...")
                .setTitle("Acme")
                .setCancelable(false)
                .setPositiveButton("Galeria",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                System.out.println("GALERIA");
                                Intent i = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                // Started from the fragment, so the picked image returns to this
                                // fragment's onActivityResult with RESULT_LOAD_IMAGE.
                                startActivityForResult(i, RESULT_LOAD_IMAGE);
                            }
                        })

                .setNegativeButton("Camara",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                System.out.println("CAMARA");

                                // The camera starts at once only if WRITE_EXTERNAL_STORAGE is
                                // already granted. Otherwise permission is requested, and the
                                // camera starts from onRequestPermissionsResult if the user
                                // agrees.
                                if (ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // The literal 1 is the code matched by case 1 in
                                    // onRequestPermissionsResult. Requesting through the fragment
                                    // delivers the answer to the fragment.
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                } else {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intent, CAMERA_REQUEST);
                                }
                            }
                        })
                .setNeutralButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * @Metodo: onRequestPermissionsResult
     * @Parametros: int requestCode, String[] permissions, int[] grantResults
     * @Tipo: void
     * @Notas: Validar permisos de usuario
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request uses code 1. A denial, or an empty grantResults from an
        // interrupted request, starts nothing, so the user must press a share button again.
        switch (requestCode)
        {
            case 1:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
                break;
        }
    }

    /**
     * @Metodo: onActivityResult
     * @Parametros: int requestCode, int resultCode, Intent data
     * @Tipo: void
     * @Notas: Determinar proceso realizado
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        {
            boolean isOKCamera = false;
            boolean isOKGallery = false;
            boolean errorCamera = false;
            boolean errorGallery = false;

            // In the camera path, no output URI is given, so the camera app returns a small bitmap
            // under the data extra. A missing extras bundle or bitmap makes requireNonNull throw;
            // the outer catch then shows a dialog suggesting the gallery.
            if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                try
                {
                    Bitmap photo = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");

                    Uri imageUri = getImageUri(Objects.requireNonNull(getActivity()).getBaseContext(), Objects.requireNonNull(photo));
                    // Each network branch has its own try, so a failure to start the app sets
                    // errorCamera instead of reaching the outer catch.
                    if (network.contentEquals("facebook")) {
                        try {
                            Intent iFacebook = new Intent();
                            iFacebook.setAction(Intent.ACTION_SEND);
                            iFacebook.setType("image/*");
                            iFacebook.putExtra(Intent.EXTRA_STREAM, imageUri);
                            iFacebook.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // setPackage limits the send to that one app. If the app is not
                            // installed, startActivity throws ActivityNotFoundException, which is
                            // caught below and recorded as an error.
                            iFacebook.setPackage("com.facebook.katana");
                            startActivity(iFacebook);
                        }
                        catch (Exception e)
                        {
                            errorCamera = true;
                            System.out.println("error-camera: " + e);
                        }
                    }
                    if (network.contentEquals("twitter")) {
                        try {
                            Intent iTwitter = new Intent();
                            iTwitter.setAction(Intent.ACTION_SEND);
                            iTwitter.setType("image/*");
                            iTwitter.putExtra(Intent.EXTRA_STREAM, imageUri);
                            iTwitter.setPackage("com.twitter.android");
                            startActivity(iTwitter);
                        }
                        catch (Exception e)
                        {
                            errorCamera = true;
                            System.out.println("error-camera: " + e);
                        }
                    }
                }
                catch (Exception e)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
                    builder.setTitle("ACME");
                    builder.setMessage("No se pudo capturar la imagen porfavor usa la galeria")
                            .setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                // Set after either outcome of the block above, including when the outer catch
                // showed its dialog.
                isOKCamera = true;
            }

            // In the gallery path, the content URI returned by the picker goes straight to the
            // target app without copying the image. A null data skips this block.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
                // Conseguir seleccion de galería
                Uri selectedImage = data.getData();

                if (network.contentEquals("facebook")) {
                    try {
                        Intent iFacebook = new Intent();
                        iFacebook.setAction(Intent.ACTION_SEND);
                        iFacebook.setType("image/*");
                        iFacebook.putExtra(Intent.EXTRA_STREAM, selectedImage);
                        iFacebook.setPackage("com.facebook.katana");
                        startActivity(iFacebook);
                    } catch (Exception e) {
                        errorGallery = true;
                    }
                }

                if (network.contentEquals("twitter")) {
                    try {
                        Intent iTwitter = new Intent();
                        iTwitter.setAction(Intent.ACTION_SEND);
                        iTwitter.setType("image/*");
                        iTwitter.putExtra(Intent.EXTRA_STREAM, selectedImage);
                        iTwitter.setPackage("com.twitter.android");
                        startActivity(iTwitter);
                    } catch (Exception e) {
                        errorGallery = true;
                    }
                }
                isOKGallery = true;
            }

            // Any failed send shows a single not-installed dialog, whichever path produced it. A
            // cancelled picker sets no flag, so no dialog appears.
            if (errorCamera || errorGallery) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("No se encuentra instalada la aplicación seleccionada, favor de instalarla")
                        .setTitle("Acme")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (isOKCamera && isOKGallery) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Gracias por compartir la imagen")
                        .setTitle("Acme")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * @Metodo: getImageUri
     * @Parametros: Context inContext, Bitmap inImage
     * @Tipo: Uri
     * @Notas: Obtener Uri de Bitmap
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared images collection under the title Title and
        // returns the new item's URI as a string. That string is parsed back into the Uri used for
        // EXTRA_STREAM.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
