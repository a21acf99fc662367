/*
 * Fetches one file from a GitHub repository through the contents API and overwrites the output
 * file with its bytes. The token goes in the Authorization header, and the Accept header asks for
 * the raw file instead of JSON. The result is returned as a Response holding either the elapsed
 * time or the error text.
 */
package ru.melvetia.core.global.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import lombok.Getter;
import org.apache.commons.io.IOUtils;

@Getter
public class GitUpdater extends Updater {

    private final String token;
    private final String path;
    private final String repo;
    private final String owner;
    private final String finalURL;

    public GitUpdater(String name, File out, String token, String path, String repo, String owner) {
        super(name, out);
        this.token = token;
        this.path = path;
        this.repo = repo;
        this.owner = owner;
        this.finalURL = String.format("https://api.github.com/repos/%s/%s/contents/%s", owner,repo,path);
    }

    @Override
    public Response update() {
        long start = System.currentTimeMillis();
        Response.ResponseBuilder response = Response.builder();
        // Try-with-resources closes the response stream on success and on failure.
        try (InputStream is = RequestBuilder.newBuilder()
                .url(finalURL)
                .property("Authorization", "token " + token)
                .property("Accept","application/vnd.github.v3.raw")
                .build()) {
            // The default open options create or truncate the target, so an existing file is
            // replaced.
            Files.write(out.toPath(), IOUtils.toByteArray(is));
            return response.err(false).message("§fВремя обновления §2" + (System.currentTimeMillis() - start) + "ms").build();
        } catch (IOException e) {
            System.out.println("§cError while run updater " + this.name);
            System.out.println("§c" + e.getMessage());
            return response.err(true).message("§aОшибка §7- §c" +e.getMessage()).build();
        }
    }
}
